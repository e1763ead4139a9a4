/*
 * Text view that loads its typeface from an asset file named in XML, always reports itself focused
 * and passes only focus gains to the superclass.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import attrs.Styleables;

public class TypefaceTextView extends AppCompatTextView {

    /**
     * Reads the first styleable attribute as a file name under the fonts asset folder; with no
     * attributes or no name the default typeface stays.
     */
    private void applyFont(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleables.TYPEFACE_TEXT_VIEW);
            String string = obtainStyledAttributes.getString(0);
            if (string != null) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + string));
            }
            obtainStyledAttributes.recycle();
        }
    }

    public TypefaceTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont(attributeSet);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus losses are swallowed and never reach the superclass, which keeps it in line with
        // isFocused.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus is also swallowed; only gains are passed on.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
