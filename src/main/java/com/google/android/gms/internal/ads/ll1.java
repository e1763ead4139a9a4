/*
 * Forwards each touch event to the rl1 target and always returns false, so the listener never
 * consumes the event and the view's own handling still runs.
 */
package com.google.android.gms.internal.ads;

import android.view.MotionEvent;
import android.view.View;

public final class ll1 implements View.OnTouchListener {
    public final rl1 target;

    public ll1(rl1 target) {
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.target.onTouch(view,motionEvent);
        return false;
    }
}
