package res;

/**
 * Layouts of the trim-range preview player (EnVideoView).
 */
public final class LayoutResIds {
   public static final int enVideoView = R.layout.en_video_view;
}
