/*
 * Maps the audio preview and effect item styleables to their R arrays and attribute indexes, for
 * reading XML attributes through obtainStyledAttributes.
 */
package res;

/**
 * Styleables and their attribute indexes read by the views under com.galvolix.
 */
public final class AttrIds {
   // AudioPreview
   public static final int[] AUDIO_PREVIEW = R.styleable.audio_preview;
   /**
    * Indexes into AUDIO_PREVIEW, valid only in a TypedArray obtained with that same array.
    */
   public static final int TEXT_COLOR = R.styleable.audio_preview_text_color;
   public static final int SEEK_COLOR = R.styleable.audio_preview_seek_color;
   public static final int ICON_COLOR = R.styleable.audio_preview_icon_color;
   public static final int PROGRESS_COLOR = R.styleable.audio_preview_progress_color;
   public static final int BORDER_COLOR = R.styleable.audio_preview_border_color;
   public static final int IN_TRACK_COLOR = R.styleable.audio_preview_in_track_color;
   public static final int OUT_TRACK_COLOR = R.styleable.audio_preview_out_track_color;
   public static final int SHOW_RANGE = R.styleable.audio_preview_show_range;
   // EffectItem
   public static final int[] effectItemAttrs = R.styleable.EffectItem;
   /**
    * Indexes into effectItemAttrs, not AUDIO_PREVIEW; reading them from the other array's
    * TypedArray gets the wrong attribute.
    */
   public static final int iconAttr = R.styleable.EffectItem_icon;
   public static final int titleAttr = R.styleable.EffectItem_title;
}
