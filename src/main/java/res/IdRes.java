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

   // AudioPreview
   public static final int PLAY_BUTTON = R.id.play_button;
   public static final int PLAY_CONTAINER = R.id.play_container;
   public static final int LOADING_BAR = R.id.loading_bar;
   public static final int RANGE_SEEK_BAR = R.id.range_seek_bar;
   public static final int PROGRESS_BAR = R.id.progress_bar;
   public static final int CURRENT_TIME = R.id.current_time;
   public static final int RANGE_TIME = R.id.range_time;
   public static final int TOTAL_TIME = R.id.total_time;
   public static final int CUT_TEXT = R.id.cut_text;
}
