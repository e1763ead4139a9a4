package app.youtube.listener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Callbacks from a YouTubePlayer. Each method receives the player that raised the event, so one
 * listener can serve several players. The float arguments of onCurrentSecond and onVideoDuration
 * are in seconds, while onVideoLoadedFraction carries a fraction. Implementations that need only
 * some events can extend YouTubePlayerListenerAdapter instead of implementing every method.
 */
public interface YouTubePlayerListener {

    /**
     * Called when the player is ready.
     *
     * @param youTubePlayer a reference to the player instance.
     */
    void onReady(YouTubePlayer youTubePlayer);

    /**
     * Called when this player's state changes.
     *
     * @param youTubePlayer a reference to the player instance.
     * @param state         the {@link PlayerState}.
     */
    void onStateChange(YouTubePlayer youTubePlayer, PlayerState state);

    /**
     * Receives the current playback position.
     *
     * @param youTubePlayer        a reference to the player instance.
     * @param second the position in seconds.
     */
    void onCurrentSecond(YouTubePlayer youTubePlayer, float second);

    /**
     * Receives the length of the video.
     *
     * @param youTubePlayer        a reference to the player instance.
     * @param duration the length in seconds.
     */
    void onVideoDuration(YouTubePlayer youTubePlayer, float duration);

    /**
     * Receives the loaded fraction of the video.
     *
     * @param youTubePlayer           a reference to the player instance.
     * @param videoLoadedFraction the loaded fraction.
     */
    void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float videoLoadedFraction);

    /**
     * Called when there is an error during playback.
     *
     * @param youTubePlayer a reference to the player instance.
     * @param error         the {@link PlayerError}.
     */
    void onError(YouTubePlayer youTubePlayer, PlayerError error);

    /**
     * Receives the video Id.
     *
     * @param youTubePlayer  a reference to the player instance.
     * @param videoId the video Id.
     */
    void onVideoId(YouTubePlayer youTubePlayer, String videoId);

    /**
     * Called whenever the playback quality changes.
     *
     * @param youTubePlayer          a reference to the player instance.
     * @param playbackQuality a {@link PlaybackQuality} instance.
     */
    void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlaybackQuality playbackQuality);

    /**
     * Called whenever the playback rate changes.
     *
     * @param youTubePlayer       a reference to the player instance.
     * @param playbackRate a {@link PlaybackRate} instance.
     */
    void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlaybackRate playbackRate);

    /**
     * Called when the player's API changes.
     *
     * @param youTubePlayer the YouTubePlayer instance.
     */
    void onApiChange(YouTubePlayer youTubePlayer);
}
