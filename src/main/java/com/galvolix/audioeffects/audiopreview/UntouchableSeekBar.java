/*
 * A seek bar used only as a display: it ignores touches, and it remembers the thumb drawable it is
 * given so getThumb returns that one.
 */
package com.galvolix.audioeffects.audiopreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class UntouchableSeekBar extends AppCompatSeekBar {
    private Drawable thumbDrawable;
    public UntouchableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes nothing, so the user can't drag; progress changes only through
        // setProgress.
        return false;
    }

    @Override
    public Drawable getThumb() {
        return thumbDrawable;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumbDrawable = thumb;
        super.setThumb(thumb);
    }
}
