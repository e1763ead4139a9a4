/*
 * Keeps LifecycleCallbacks in a map keyed by tag and relays this platform fragment's lifecycle to
 * them. The create, start, resume, stop and destroy methods each call super, record the level,
 * then call the same method on every callback. Saved state is split per tag: onSaveInstanceState
 * stores one child Bundle per callback, and onCreate hands each callback the child under its tag.
 * A callback added after onCreate is caught up by a SavedStateDelivery posted to the main looper,
 * and the static getters give package code the level and the Bundle from onCreate.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.Map;

/**
 * Hosts LifecycleCallbacks in a platform Fragment and passes them its lifecycle. The level tells
 * how far the fragment has come (1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed); a
 * callback added late catches up through SavedStateDelivery.
 */
public final class SavedStateHolder extends Fragment implements LifecycleFragment {

    /**
     * Tags are unique: a second addCallback with a tag already present throws, and the first
     * callback stays.
     */
    private final Map<String, LifecycleCallback> callbacks = new ArrayMap<>();
    /**
     * Stays 0 until onCreate runs; any value above 0 makes addCallback post a delivery.
     */
    private int level = 0;
    /**
     * The savedInstanceState passed to onCreate, null on a first creation.
     */
    private Bundle savedData;

    @Override
    public final void addCallback(String tag, LifecycleCallback callback) {
        if (this.callbacks.containsKey(tag)) {
            throw new IllegalArgumentException("LifecycleCallback with tag " + tag + " already added to this fragment.");
        }
        this.callbacks.put(tag, callback);
        // Before onCreate the loop in onCreate reaches the new callback, so nothing is posted;
        // after it, the delivery runs later on the main thread, not inside this call.
        if (this.level > 0) {
            new Handler(Looper.getMainLooper()).post(new SavedStateDelivery(this, callback, tag));
        }
    }

    @Override
    public final LifecycleCallback getCallback(String tag, Class type) {
        // An unknown tag gives null; a callback under tag that is not an instance of type makes
        // Class.cast throw ClassCastException.
        return (LifecycleCallback) type.cast(this.callbacks.get(tag));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.level = 1;
        this.savedData = savedInstanceState;
        for (Map.Entry<String, LifecycleCallback> entry : this.callbacks.entrySet()) {
            entry.getValue().onCreate(savedInstanceState != null ? savedInstanceState.getBundle(entry.getKey()) : null);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.level = 2;
        for (LifecycleCallback callback : this.callbacks.values()) {
            callback.onStart();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.level = 3;
        for (LifecycleCallback callback : this.callbacks.values()) {
            callback.onResume();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleCallback callback : this.callbacks.values()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, LifecycleCallback> entry : this.callbacks.entrySet()) {
            // Each callback gets its own empty Bundle, which is stored even if left empty, so the
            // next onCreate finds a child under every tag saved here.
            Bundle bundle = new Bundle();
            entry.getValue().onSaveInstanceState(bundle);
            outState.putBundle(entry.getKey(), bundle);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.level = 4;
        for (LifecycleCallback callback : this.callbacks.values()) {
            callback.onStop();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.level = 5;
        for (LifecycleCallback callback : this.callbacks.values()) {
            callback.onDestroy();
        }
    }

    static int getLevel(SavedStateHolder holder) {
        return holder.level;
    }

    static Bundle getSavedData(SavedStateHolder holder) {
        return holder.savedData;
    }
}
