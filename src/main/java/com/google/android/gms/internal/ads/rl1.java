package com.google.android.gms.internal.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touches ll1 forwards from a view.
 */
public interface rl1 {
    void onTouch(View view, MotionEvent motionEvent);
}
