package attrs;

import com.lannoza.audiovideoeditor.R;

/**
 * Styleables read by the app's own views.
 */
public final class Styleables {
    /** TypefaceTextView: index 0 is the font file under assets/fonts. */
    public static final int[] TYPEFACE_TEXT_VIEW = R.styleable.TypefaceTextView;

    private Styleables() {
    }
}
