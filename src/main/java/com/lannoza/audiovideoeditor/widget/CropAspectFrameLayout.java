/*
 * Frame layout that measures itself as the largest box of its aspect width and height that fits
 * the offered space, once both are above 0. It also swaps its background drawable to show whether
 * it is selected.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lannoza.audiovideoeditor.R;

public class CropAspectFrameLayout extends FrameLayout {

    /**
     * While either is 0 the offered measure specs go to FrameLayout unchanged.
     */
    private int aspectHeight = 0;
    private int aspectWidth = 0;
    private boolean selected;

    public CropAspectFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSelected(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectHeight > 0 && aspectWidth > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Height that the full width would need. Aspect 16:9 in 320x320 gives 9*320/16 = 180,
            // which fits, so height becomes 180. Aspect 9:16 gives 568 > 320, so width becomes
            // 9*320/16 = 180. Integer division rounds down.
            int fittedHeight = (aspectHeight * width) / aspectWidth;
            // Fit the aspect box inside the available space
            if (fittedHeight > height) {
                width = (aspectWidth * height) / aspectHeight;
            } else {
                height = fittedHeight;
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        setBackgroundResource(isSelected ? R.drawable.video_crop_aspect_btn_selected_bg : R.drawable.video_crop_aspect_btn_bg);
    }
}
