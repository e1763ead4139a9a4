/*
 * Text view that applies a line height from styles when a feature flag, on by default, allows it.
 * On construction it first checks the view's own attributes for a line height. Only if none is
 * found does it look up a referenced style and read the height from there. setTextAppearance
 * repeats the style lookup for each appearance set later.
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import attrs.AttrReader;
import attrs.FeatureFlags;
import styles.FlagKeys;
import styles.GmsCallbacks;
import theming.ThemeContexts;

public class LineHeightTextView extends AppCompatTextView {
  public LineHeightTextView(Context context, AttributeSet attrs) {
    // Uses the platform textViewStyle as the default style attribute.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    // The superclass receives the context produced by ThemeContexts.wrap, which is what getContext
    // returns afterwards.
    super(ThemeContexts.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);

    applyAttributes(attrs, defStyleAttr, 0);
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context context = getContext();
    if (shouldApplyLineHeight(context)) {
      Resources.Theme theme = context.getTheme();
      // A line height set directly on the view takes precedence, so the style is consulted only
      // when none is found.
      if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
        int styleId = getLineHeightStyle(theme, attrs, defStyleAttr, defStyleRes);
        // A value of -1 means no style attribute was set.
        if (styleId != -1) {
          applyLineHeightFromStyle(theme, styleId);
        }
      }
    }
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    super.setTextAppearance(context, resId);
    if (shouldApplyLineHeight(context)) {
      // Runs after super.setTextAppearance, so the style's line height is applied after the rest
      // of the appearance.
      applyLineHeightFromStyle(context.getTheme(), resId);
    }
  }

  private void applyLineHeightFromStyle(Resources.Theme theme, int styleId) {
    TypedArray a = theme.obtainStyledAttributes(styleId, GmsCallbacks.LINE_HEIGHT_STYLEABLE);
    int lineHeight =
        getFirstAttrValue(
            getContext(),
            a,
            GmsCallbacks.STYLE_LINE_HEIGHT_ATTR,
            GmsCallbacks.STYLE_LINE_HEIGHT_FALLBACK_ATTR);
    // The array is recycled before setLineHeight. Any negative value means the style gives no line
    // height, and the current height is kept.
    a.recycle();
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  private static boolean shouldApplyLineHeight(Context context) {
    return FeatureFlags.isEnabled(context, FlagKeys.LINE_HEIGHT_ENABLED, true);
  }

  private static boolean hasLineHeightAttr(
      Context context, Resources.Theme theme, AttributeSet set, int defStyleAttr, int defStyleRes) {
    TypedArray a =
        theme.obtainStyledAttributes(set, GmsCallbacks.VIEW_STYLEABLE, defStyleAttr, defStyleRes);
    int lineHeight =
        getFirstAttrValue(
            context, a, GmsCallbacks.LINE_HEIGHT_ATTR, GmsCallbacks.LINE_HEIGHT_FALLBACK_ATTR);
    a.recycle();
    return lineHeight != -1;
  }

  private static int getLineHeightStyle(
      Resources.Theme theme, AttributeSet set, int defStyleAttr, int defStyleRes) {
    TypedArray a =
        theme.obtainStyledAttributes(set, GmsCallbacks.VIEW_STYLEABLE, defStyleAttr, defStyleRes);
    int styleId = a.getResourceId(GmsCallbacks.STYLE_ID_ATTR, -1);
    a.recycle();
    return styleId;
  }

  // Returns the first non-negative value among the given attributes, or -1.
  private static int getFirstAttrValue(Context context, TypedArray a, int... attrs) {
    int value = -1;
    // The loop stops at the first non-negative value; for example, -1 for the first attribute and
    // 24 for the fallback returns 24.
    for (int i = 0; i < attrs.length && value < 0; i++) {
      value = AttrReader.readValue(context, a, attrs[i], -1);
    }
    return value;
  }
}
