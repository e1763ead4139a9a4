package app.lifecycle2;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class SavedStateDelivery implements Runnable 
{
    final SavedStateHolder holder;
    final LifecycleCallback lifecycleCallback;
    final String key;
    
    SavedStateDelivery(SavedStateHolder holder, LifecycleCallback lifecycleCallback, String key) {
        this.holder = holder;
        this.lifecycleCallback = lifecycleCallback;
        this.key = key;
    }
    
    // Calls the callback for each stage up to the holder's current level.
    @Override
    public final void run() {
        // The stages are cumulative. A level of 0 or below delivers nothing. For example, level 3
        // calls onCreate, then onStart, then onResume, in that order.
        if (SavedStateHolder.getLevel(this.holder) > 0) {
            final LifecycleCallback lifecycleCallback = this.lifecycleCallback;
            Bundle bundle;
            // With no saved data, onCreate receives null. It also receives null when the data has
            // no Bundle stored under key.
            if (SavedStateHolder.getSavedData(this.holder) != null) {
                bundle = SavedStateHolder.getSavedData(this.holder).getBundle(this.key);
            }
            else {
                bundle = null;
            }
            lifecycleCallback.onCreate(bundle);
        }
        // Each further check adds exactly one stage. Level 5 or above runs all five calls.
        if (SavedStateHolder.getLevel(this.holder) >= 2) {
            this.lifecycleCallback.onStart();
        }
        if (SavedStateHolder.getLevel(this.holder) >= 3) {
            this.lifecycleCallback.onResume();
        }
        // The level is read again before every step, not once at the start.
        if (SavedStateHolder.getLevel(this.holder) >= 4) {
            this.lifecycleCallback.onStop();
        }
        if (SavedStateHolder.getLevel(this.holder) >= 5) {
            this.lifecycleCallback.onDestroy();
        }
    }
}
