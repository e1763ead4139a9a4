/*
 * Maps colour names to R.color ids for the audio preview and its range bar. Each value is a
 * resource id, not an ARGB colour, so resolve it with ContextCompat.getColor or Resources.getColor
 * before drawing with it or passing it as a default colour.
 */
package res;

/**
 * Colours read by the views under com.galvolix.
 */
public final class ColorIds {
   // AudioPreview defaults
   public static final int DEFAULT_TEXT = R.color.default_text;
   public static final int DEFAULT_SEEK = R.color.default_seek;
   public static final int DEFAULT_ICON = R.color.default_icon;
   public static final int DEFAULT_PROGRESS = R.color.default_progress;
   public static final int DEFAULT_THUMB = R.color.default_thumb;
   public static final int DEFAULT_BORDER = R.color.default_border;
   public static final int DEFAULT_IN_TRACK = R.color.default_in_track;
   public static final int DEFAULT_OUT_TRACK = R.color.default_out_track;
   // AudioPreviewRangeSeekBar
   public static final int COLOR_IN_TRACK = R.color.color_in_track;
   public static final int COLOR_OUT_TRACK = R.color.color_out_track;
   public static final int COLOR_BORDER = R.color.color_border;
   public static final int COLOR_THUMB = R.color.color_thumb;
}
