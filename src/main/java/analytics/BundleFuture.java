/*
 * Turns an asynchronous Bundle reply into a blocking result. A binder thread calls onBundle while
 * a caller waits in getBundle with a timeout, and both synchronize on bundleRef. getResult then
 * pulls the value stored under key "r" out of the delivered bundle.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleFuture extends BundleReceiverStub {
    private final AtomicReference bundleRef = new AtomicReference();
    /**
     * Written only while holding the bundleRef lock; once it is true, getBundle returns without
     * waiting.
     */
    private boolean isBundleSet;


    /**
     * Returns null for a null bundle or a missing "r" key; a value of another type is logged with
     * tag "AM" and the ClassCastException is rethrown to the caller.
     */
    public static final Object getResult(Bundle bundle, Class cls) {
        Object obj = null;
        if (bundle != null) {
            obj = bundle.get("r");
            if (obj != null) {
                try {
                    obj = cls.cast(obj);
                } catch (ClassCastException e) {
                    String format = String.format("Unexpected object type. Expected, Received: %s, %s", cls.getCanonicalName(), obj.getClass().getCanonicalName());
                    Log.w("AM", format, e);
                    throw e;
                }
            }
        }
        return obj;
    }


    public final String getStringBundle(long j) {
        return (String) getResult(getBundle(j), String.class);
    }

    @Override
    public final void onBundle(Bundle b) {
        synchronized (bundleRef) {
            try {
                bundleRef.set(b);
                this.isBundleSet = true;
            } finally {
                bundleRef.notify();
            }
        }
    }

    public final Bundle getBundle(long j) {
        Bundle bundle;
        synchronized (bundleRef) {
            if (!isBundleSet) {
                try {
                    // Waits at most j milliseconds, or without limit when j is 0; if nothing
                    // arrives, bundleRef is still empty and null is returned, and an interrupt
                    // also gives null.
                    bundleRef.wait(j);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            bundle = (Bundle) bundleRef.get();
        }
        return bundle;
    }
}
