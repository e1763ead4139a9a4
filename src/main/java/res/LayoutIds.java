package res;

/**
 * Layouts inflated by the screens and views under com.galvolix.
 */
public final class LayoutIds {
   // AudioPreview
   public static final int AUDIO_PREVIEW = R.layout.audio_preview;
}
