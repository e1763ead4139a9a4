/*
 * Image view that forces its measured size to a fixed width-to-height ratio, taken from a styled
 * attribute or set later through setAspect, and otherwise about 16:9. onMeasure takes the bounded
 * side, with width checked first, and derives the other side through computeAspectSize. It then
 * passes both sizes to the superclass as exact specs, so the image always fills a box of that
 * ratio.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.AttrRes;

public class AspectImageView extends AppCompatImageView {
    private float aspectRatio = (float) 1.7777778;

    // Derives the other side from the given one; padding is kept out of the ratio
    private int computeAspectSize(int size, float ratio, int horizontal){
        // Worked example: width 400, no padding, ratio 1.7777778 and horizontal 0 give round(400 /
        // 1.7777778) = 225 for the height. With padding, only the content area is scaled, and the
        // other side's padding is added back.
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        return horizontal == 0 ? Math.round((size - horizontalPadding) / ratio) + verticalPadding : Math.round((size - verticalPadding) * ratio) + horizontalPadding;
    }

    public void setAspect(float ratio){
        // Equal or non-positive ratios are ignored, which avoids a needless relayout and a
        // division by zero or a negative size in computeAspectSize.
        if (aspectRatio != ratio && ratio > 0) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{AttrRes.aspectRatio});
        aspectRatio = ta.getFloat(0, aspectRatio);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Width wins when both sides are bounded. AT_MOST is treated like EXACTLY, so the whole
        // offered size is used. If neither side is bounded, measuring throws.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            w = widthSize;
            h = computeAspectSize(w, aspectRatio, 0);
        } else if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST){
            h = heightSize;
            w = computeAspectSize(h, aspectRatio, 1);
        }else{
            throw new IllegalArgumentException("Either width or height should have exact value");
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

}
