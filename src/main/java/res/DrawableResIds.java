package res;

/**
 * Drawables of the trim-range preview player (EnVideoView).
 */
public final class DrawableResIds {
   public static final int pauseIcon = R.drawable.pause_icon;
   public static final int playIcon = R.drawable.play_icon;
}
