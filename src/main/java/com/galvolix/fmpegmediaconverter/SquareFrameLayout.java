/*
 * A FrameLayout that makes itself square by passing one of its two measure specs as both the width
 * and the height spec. The mode that picks which spec is read once, from a styled attribute, in
 * the constructor.
 */
package com.galvolix.fmpegmediaconverter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resourceids.AttrIds2;

public class SquareFrameLayout extends FrameLayout {
    private int measureMode;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The mode defaults to 1, so a layout without the attribute follows its width.
        this.measureMode = 1;
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds2.squareFrameLayout, 0, 0);
        if (ta.hasValue(AttrIds2.squareFrameLayoutMode)) {
            this.measureMode = ta.getInt(AttrIds2.squareFrameLayoutMode, 2);
        }
        // The TypedArray is recycled right after the single read, as obtainStyledAttributes
        // requires.
        ta.recycle();
    }

    // Mode 1 sizes both sides from the width spec, any other mode from the height spec.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.measureMode == 1) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
