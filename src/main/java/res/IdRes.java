package res;

/**
 * View ids read by the screens under com.galvolix.
 */
public final class IdRes {
   // VideoPlayer
   public static final int playbackAnchor = R.id.playback_anchor;
   public static final int videoViewId = R.id.video_view_id;
   public static final int controlsContainerId = R.id.controls_container_id;
   public static final int progressBarId = R.id.progress_bar_id;
}
