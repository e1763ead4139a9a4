/*
 * Plain JUnit tests of LifecycleListenerSet, using a recorder that logs each callback as
 * name.event into a shared list. They check that adding a listener twice still yields one call per
 * event, that removing an absent listener changes nothing, and that a listener may remove itself
 * from inside a callback without breaking the ongoing pass.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.manager.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LifecycleListenerSetTest {

    private static class Recorder implements LifecycleListener {
        final List<String> events;
        final String name;
        Recorder(String name, List<String> events) { this.name = name; this.events = events; }
        @Override public void onStart() { events.add(name + ".start"); }
        @Override public void onStop() { events.add(name + ".stop"); }
        @Override public void onDestroy() { events.add(name + ".destroy"); }
    }

    @Test
    public void forwardsEventsToListenersAndForgetsRemovedOnes() {
        List<String> events = new ArrayList<>();
        LifecycleListenerSet set = new LifecycleListenerSet();
        Recorder a = new Recorder("a", events);
        Recorder b = new Recorder("b", events);
        set.addListener(a);
        set.addListener(a); // twice: still notified once per event
        set.addListener(b);

        set.onStart();
        set.onStop();
        // 4 = two distinct listeners times two events.
        assertEquals(4, events.size());
        assertEquals(2, set.getListeners().size());

        set.removeListener(a);
        set.removeListener(new Recorder("never added", events)); // no-op
        events.clear();
        set.onDestroy();
        assertEquals(java.util.Collections.singletonList("b.destroy"), events);
    }

    @Test
    public void listenerMayRemoveItselfDuringCallback() {
        List<String> events = new ArrayList<>();
        LifecycleListenerSet set = new LifecycleListenerSet();
        // This listener unregisters itself right after logging its first start.
        set.addListener(new Recorder("self", events) {
            @Override public void onStart() { super.onStart(); set.removeListener(this); }
        });
        set.addListener(new Recorder("other", events));

        set.onStart(); // iterates a snapshot: no ConcurrentModificationException
        set.onStart();
        // 3 = self and other on the first start, then only other on the second.
        assertEquals(3, events.size());
        // Only other remains after self removed itself.
        assertEquals(1, set.getListeners().size());
    }
}
