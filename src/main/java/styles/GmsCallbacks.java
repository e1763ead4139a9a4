package styles;

import com.lannoza.audiovideoeditor.R;

/**
 * Styleables and attribute indices that widget.LineHeightTextView reads: the view's own attributes
 * and those of a text appearance style.
 */
public final class GmsCallbacks {
    public static final int[] VIEW_STYLEABLE = R.styleable.LineHeightTextView;
    public static final int STYLE_ID_ATTR = R.styleable.LineHeightTextView_android_textAppearance;
    public static final int LINE_HEIGHT_ATTR = R.styleable.LineHeightTextView_android_lineHeight;
    public static final int LINE_HEIGHT_FALLBACK_ATTR = R.styleable.LineHeightTextView_lineHeight;

    public static final int[] LINE_HEIGHT_STYLEABLE = R.styleable.LineHeightTextAppearance;
    public static final int STYLE_LINE_HEIGHT_ATTR = R.styleable.LineHeightTextAppearance_android_lineHeight;
    public static final int STYLE_LINE_HEIGHT_FALLBACK_ATTR = R.styleable.LineHeightTextAppearance_lineHeight;

    private GmsCallbacks() {
    }
}
