/*
 * Seek bar whose setEnabled only switches touch input on or off. The superclass is not called, so
 * the bar keeps its enabled state and look while touches are refused.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class FadeSeekBar extends AppCompatSeekBar {

    private boolean touchEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, every event is refused, so the bar cannot be dragged.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public FadeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
