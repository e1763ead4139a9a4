package app.youtube.listener;

import app.youtube.player.PlaybackQuality;
import app.youtube.player.PlaybackRate;
import app.youtube.player.PlayerError;
import app.youtube.player.PlayerState;
import app.youtube.player.YouTubePlayer;
import app.youtube.util.Checks;

/**
 * An abstract implementation of {@link YouTubePlayerListener}. All callbacks only check their arguments.
 */
public abstract class YouTubePlayerListenerAdapter implements YouTubePlayerListener {

    /**
     * Every callback here only checks references and does nothing else; overrides that skip
     * calling super also skip these checks.
     */
    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");
        Checks.requireNonNull(state, "state");

    }

    /**
     * A float argument cannot be null, so only the player is checked; the position itself is not
     * range-checked.
     */
    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float videoLoadedFraction) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerError error) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");
        Checks.requireNonNull(error, "error");

    }

    /**
     * Only null is rejected; an empty videoId passes.
     */
    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");
        Checks.requireNonNull(videoId, "videoId");

    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlaybackQuality playbackQuality) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");
        Checks.requireNonNull(playbackQuality, "playbackQuality");

    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlaybackRate playbackRate) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");
        Checks.requireNonNull(playbackRate, "playbackRate");

    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
        Checks.requireNonNull(youTubePlayer, "youTubePlayer");

    }
}
