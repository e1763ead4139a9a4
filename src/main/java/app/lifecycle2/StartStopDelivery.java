package app.lifecycle2;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class StartStopDelivery implements Runnable 
{ 
    final StartStateHolder holder; 
    final com.google.android.gms.common.api.internal.LifecycleCallback lifecycleCallback; 
    final String key; 
    
    StartStopDelivery(StartStateHolder holder, com.google.android.gms.common.api.internal.LifecycleCallback lifecycleCallback, String key) 
    { 
        this.holder = holder; 
        this.lifecycleCallback = lifecycleCallback; 
        this.key = key; 
    } 
    
    // Calls the callback for each stage up to the holder's current level.
    @Override 
    public final void run() { 
        final StartStateHolder holder = this.holder; 
        // Level 1 or above delivers onCreate. The Bundle is null when start data is missing or has
        // no entry under key.
        if (StartStateHolder.getLevel(holder) > 0) { 
            this.lifecycleCallback.onCreate((StartStateHolder.getStartData(holder) != null) ? StartStateHolder.getStartData(holder).getBundle(this.key) : null); 
        } 
        // The stages are cumulative. For example, level 4 runs onCreate, onStart, onResume and
        // onStop, but not onDestroy.
        if (StartStateHolder.getLevel(this.holder) >= 2) { 
            this.lifecycleCallback.onStart(); 
        } 
        if (StartStateHolder.getLevel(this.holder) >= 3) { 
            this.lifecycleCallback.onResume(); 
        } 
        if (StartStateHolder.getLevel(this.holder) >= 4) { 
            this.lifecycleCallback.onStop(); 
        } 
        // Level 5 or above runs every stage. The level is read again before each step.
        if (StartStateHolder.getLevel(this.holder) >= 5) { 
            this.lifecycleCallback.onDestroy(); 
        } 
    } 
}
