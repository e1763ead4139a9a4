package theming;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.lannoza.audiovideoeditor.R;

public final class ThemeContexts {
    private ThemeContexts() {
    }

    /**
     * Wraps context in the theme overlay that the view's attributes or default style name with
     * materialThemeOverlay. Without one, or when context already carries that overlay, context
     * comes back unchanged.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.ThemeOverlay, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(R.styleable.ThemeOverlay_materialThemeOverlay, 0);
        a.recycle();
        boolean applied = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlay;
        if (overlay == 0 || applied) {
            return context;
        }
        return new ContextThemeWrapper(context, overlay);
    }
}
