/*
 * A seek bar that keeps its own copy of the thumb drawable for getThumb, and treats setEnabled as
 * a switch for touch input only.
 */
package com.galvolix.envideoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SaveThumbSeekBar extends AppCompatSeekBar {

    private boolean touchEnabled = true;
    private Drawable thumbDrawable;

    public SaveThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable getThumb() {
        return thumbDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, this returns false without passing the event on, so no tap or drag can
        // move the thumb.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base setEnabled is not called, so isEnabled and the drawn state stay as they were.
        touchEnabled = enabled;
    }

    @Override
    public void setThumb(Drawable thumb) {
        thumbDrawable = thumb;
        super.setThumb(thumb);
    }
}
