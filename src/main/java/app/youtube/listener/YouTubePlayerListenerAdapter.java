/*
 * Gives every YouTubePlayerListener callback a body, so a subclass overrides only the events it
 * handles. Each method runs Kotlin's null check on each object parameter, which throws an
 * exception naming that parameter if it is null. A subclass that calls super therefore gets the
 * same checks.
 */
package app.youtube.listener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import kotlin.jvm.internal.Intrinsics;

/**
 * An abstract implementation of {@link YouTubePlayerListener}. All callbacks only check their arguments.
 */
public abstract class YouTubePlayerListenerAdapter implements YouTubePlayerListener {

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        // The string matches the parameter name so that a failed check reports which argument was
        // null.
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(state, "state");

    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        // second is a primitive float and cannot be null, so only the player is checked and any
        // value is accepted.
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float videoLoadedFraction) {
        // The fraction is not range-checked here, so a value outside 0 to 1 passes through.
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");

    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerError error) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        // The player is checked before the error, so if both are null the exception names
        // youTubePlayer.
        Intrinsics.checkNotNullParameter(error, "error");

    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        // An empty videoId passes, because the check rejects only null.
        Intrinsics.checkNotNullParameter(videoId, "videoId");

    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlaybackQuality playbackQuality) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(playbackQuality, "playbackQuality");

    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlaybackRate playbackRate) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(playbackRate, "playbackRate");

    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
        // Only the player is passed here, so it is the only argument checked.
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");

    }
}
