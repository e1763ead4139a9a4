package app.lifecycle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

/**
 * Holds weakly referenced lifecycle listeners and forwards lifecycle events to them.
 */
public final class LifecycleListenerSet implements LifecycleListener {

    /**
     * Backed by a WeakHashMap, so a listener no longer referenced elsewhere drops out without
     * removeListener; membership follows the listener's equals and hashCode.
     */
    private final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public void onStop() {
        // Iterating a snapshot rather than the live set lets listeners add or remove themselves
        // during the callback; such changes take effect on the next event.
        Iterator iterator = Util.getSnapshot(listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onStop();
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds the given LifecycleListener to the set of listeners for this Lifecycle.
     *
     * @param listener The listener to be added.
     */
    public void addListener(LifecycleListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        listeners.add(listener);
    }

    /**
     * Notifies all listeners of onDestroy.
     */
    @Override
    public void onDestroy() {
        Iterator iterator = Util.getSnapshot(listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onDestroy();
        }

    }

    @Override
    public void onStart() {
        Iterator iterator = Util.getSnapshot(listeners).iterator();
        while (iterator.hasNext()) {
            ((LifecycleListener) iterator.next()).onStart();
        }
    }

    /**
     * Returns a snapshot list of the registered listeners.
     */
    public List getListeners() {
        return Util.getSnapshot(listeners);
    }

    public void clear() {
        listeners.clear();
    }
}
