/*
 * Linear layout that measures as a square: the width spec is also passed as the height spec, so
 * the height follows whatever width the parent offers.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width for both sides to stay square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
