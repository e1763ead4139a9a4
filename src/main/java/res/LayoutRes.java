package res;

/**
 * Layouts of the video player.
 */
public final class LayoutRes {
   public static final int videoPlayerLayout = R.layout.video_player_layout;
}
