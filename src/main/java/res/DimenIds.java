/*
 * Dimension resource ids of the range bar; getDimension or getDimensionPixelSize turns each into
 * pixels for the current screen density.
 */
package res;

/**
 * Dimensions read by the views under com.galvolix.
 */
public final class DimenIds {
   // AudioPreviewRangeSeekBar
   public static final int THUMB_RADIUS = R.dimen.thumb_radius;
   public static final int SELECTED_THUMB_RADIUS = R.dimen.selected_thumb_radius;
   public static final int LINE_WIDTH = R.dimen.line_width;
   public static final int BAR_HEIGHT = R.dimen.bar_height;
   public static final int TRACK_HEIGHT = R.dimen.track_height;
}
