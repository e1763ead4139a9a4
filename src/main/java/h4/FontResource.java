/*
 * Reads a text appearance from a style once and puts it on a TextPaint in two steps: a fallback
 * typeface at once, then the style's font resource, if there is one, loaded and applied over it.
 * The typeface is cached in font for all later calls, and fontResolved stops further loads once
 * one has ended.
 */
package h4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.lannoza.audiovideoeditor.R;

/**
 * A text appearance style (size, colour, style, typeface, font family) applied to a TextPaint. A
 * font family given as a font resource is loaded once; until then the fallback typeface is used.
 */
public class FontResource {
    private final float textSize;
    private final ColorStateList textColor;
    private final int textStyle;
    /**
     * The style's typeface enum: 2 is serif, 3 is monospace, and any other value gives the default
     * typeface.
     */
    private final int typeface;
    private final String fontFamily;
    private final int fontFamilyResourceId;
    /**
     * Holds the fallback first, then the loaded font; a failed load leaves the fallback in place.
     */
    private Typeface font;
    private boolean fontResolved;

    public FontResource(Context context, int styleResId) {
        TypedArray a = context.obtainStyledAttributes(styleResId, R.styleable.FontResource);
        textSize = a.getDimension(R.styleable.FontResource_android_textSize, 0f);
        textColor = a.getColorStateList(R.styleable.FontResource_android_textColor);
        textStyle = a.getInt(R.styleable.FontResource_android_textStyle, Typeface.NORMAL);
        typeface = a.getInt(R.styleable.FontResource_android_typeface, 1);
        fontFamilyResourceId = a.getResourceId(R.styleable.FontResource_android_fontFamily, 0);
        fontFamily = a.getString(R.styleable.FontResource_android_fontFamily);
        a.recycle();
    }

    /** Applies size and typeface; a font still loading is applied when it arrives. */
    public void retrieveFontSync(Context context, final TextPaint textPaint, final FontCallback callback) {
        // The fallback goes on first and also fills font, which loadFont hands out when nothing
        // has to be loaded.
        applyMeasureState(textPaint, getFallbackFont());
        loadFont(context, new FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                applyMeasureState(textPaint, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onFontRetrievalFailed(reason);
            }
        });
    }

    /** As retrieveFontSync, and sets the colour for the paint's drawable state. */
    public void retrieveFontAsync(Context context, TextPaint textPaint, FontCallback callback) {
        retrieveFontSync(context, textPaint, callback);
        // Uses the colour for the paint's drawable state, the list's default colour for states it
        // does not cover, and black when the style gave no colour.
        textPaint.setColor(textColor != null
                ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                : Color.BLACK);
    }

    private Typeface getFallbackFont() {
        if (font == null) {
            // A family name wins; the typeface enum is used only when the name yields no typeface.
            if (fontFamily != null) {
                font = Typeface.create(fontFamily, textStyle);
            }
            if (font == null) {
                switch (typeface) {
                    case 2: font = Typeface.SERIF; break;
                    case 3: font = Typeface.MONOSPACE; break;
                    default: font = Typeface.DEFAULT; break;
                }
                font = Typeface.create(font, textStyle);
            }
        }
        return font;
    }

    private void loadFont(Context context, final FontCallback callback) {
        // A style with no font resource has nothing to load, so the fallback counts as resolved.
        if (fontFamilyResourceId == 0) {
            fontResolved = true;
        }
        // Once resolved, the cached typeface comes back at once with true, even after a failure,
        // when it is the fallback.
        if (fontResolved) {
            callback.onFontRetrieved(font, true);
            return;
        }
        // A null handler makes the library deliver the result on the main thread.
        ResourcesCompat.getFont(context, fontFamilyResourceId, new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                font = Typeface.create(typeface, textStyle);
                fontResolved = true;
                callback.onFontRetrieved(font, false);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                fontResolved = true;
                callback.onFontRetrievalFailed(reason);
            }
        }, null);
    }

    private void applyMeasureState(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Style bits the typeface lacks are faked: textStyle BOLD_ITALIC (3) on a typeface that is
        // only BOLD (1) gives fake = 3 & ~1 = 2, so there is no fake bold but the skew is -0.25.
        int fake = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        textPaint.setTextSize(textSize);
    }
}
