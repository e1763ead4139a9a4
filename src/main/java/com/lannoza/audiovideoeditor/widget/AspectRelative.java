/*
 * Keeps a RelativeLayout's content area at a set width-to-height ratio, read from the aspect
 * attribute and changeable at runtime. In the measure pass it compares the offered content area
 * with the ratio. When they differ by 1% or more, it shrinks one side and hands exact sizes to the
 * normal RelativeLayout measure.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannoza.audiovideoeditor.R;

public class AspectRelative extends RelativeLayout {

    /**
     * Width divided by height of the content area, 1.0 unless the attribute or setAspectRatio
     * gives another value; 0 turns the sizing off and the offered specs pass through.
     */
    private float aspectRatio = 1.0F;

    public AspectRelative(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.aspect});
        aspectRatio = obtainStyledAttributes.getFloat(0, aspectRatio);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0.0F) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // A spec with no height would give a zero height, so it is raised to 1 before dividing
            // below.
            if (heightSize <= 0) {
                heightSize = 1;
            }
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int contentWidth = widthSize - horizontalPadding;
            int contentHeight = heightSize - verticalPadding;
            // Wanted ratio over offered ratio, minus one. Ratio 2 in a 300x300 area gives 2/1-1 =
            // 1, so the area is too tall and height becomes 300/2 = 150. Ratio 0.5 gives -0.5, so
            // width becomes 300*0.5 = 150.
            double difference = (aspectRatio / (((double) contentWidth) / ((double) contentHeight))) - 1.0d;
            // Only shrink one side when the available area is noticeably off the wanted ratio
            if (!(Math.abs(difference) < 0.01d)) {
                if (difference > 0.0d) {
                    contentHeight = (int) (((float) contentWidth) / aspectRatio);
                } else {
                    contentWidth = (int) (((float) contentHeight) * aspectRatio);
                }
                // The padding is added back and both sides are fixed.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(contentWidth + horizontalPadding, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(contentHeight + verticalPadding, View.MeasureSpec.EXACTLY));
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(float ratio) {
        // Negative ratios throw; setting the current ratio again returns without asking for a new
        // layout.
        if (ratio >= 0.0F) {
            if (aspectRatio != ratio) {
                aspectRatio = ratio;
                requestLayout();
                return;
            }
            return;
        }
        throw new IllegalArgumentException();
    }
}
