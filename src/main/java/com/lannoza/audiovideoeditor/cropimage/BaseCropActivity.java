/*
 * An activity base that relays its own start, stop and destroy callbacks to registered listeners.
 * Listeners are kept in insertion order. Each lifecycle method calls super first and then notifies
 * every listener.
 */
package com.lannoza.audiovideoeditor.cropimage;

import java.util.ArrayList;
import java.util.List;

import app.main.MainToolbarActivity;

/**
 * Toolbar activity that tells its listeners when it starts, stops and is destroyed, so work that
 * CropBitmapUtils.runWithProgress runs in the background can hide or drop its progress dialog.
 */
public class BaseCropActivity extends MainToolbarActivity {
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    public void addLifecycleListener(LifecycleListener listener) {
        // A listener that is already registered is not added again, so it gets each event only
        // once.
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loop runs over a copy because a listener may remove itself from inside its callback.
        // BackgroundJob does this from onActivityDestroyed, and removing from the live list during
        // the loop would throw ConcurrentModificationException.
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are told after the activity is destroyed, so they dismiss dialogs tied to an
        // activity that is already finishing.
        super.onDestroy();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onActivityDestroyed(this);
        }
    }

    public interface LifecycleListener {
        void onActivityStarted(BaseCropActivity activity);

        void onActivityStopped(BaseCropActivity activity);

        void onActivityDestroyed(BaseCropActivity activity);
    }
}
