package app.auth.internal;

import android.util.Log;

/**
 * A callback posted to GmsClient's handler. It holds its listener until it runs or is cancelled; it
 * stays in the client's pending list until then, so disconnect can cancel it.
 */
abstract class BaseCallback {

    final GmsClient owner;
    private Object listener;
    private boolean delivered;

    BaseCallback(GmsClient owner, Object listener) {
        this.owner = owner;
        this.listener = listener;
        synchronized (GmsClient.getPendingCallbacks(owner)) {
            GmsClient.getPendingCallbacks(owner).add(this);
        }
    }

    protected abstract void deliverResult(Object listener);

    protected abstract void onCancelled();

    /**
     * Delivers to the listener, or reports the cancel when the listener was dropped, then leaves
     * the pending list.
     */
    public final void deliver() {
        Object listener;
        synchronized (this) {
            listener = this.listener;
            if (this.delivered) {
                Log.w("GmsClient", "Callback proxy " + this + " being reused. This is not safe.");
            }
        }
        if (listener != null) {
            try {
                deliverResult(listener);
            } catch (RuntimeException e) {
                onCancelled();
                throw e;
            }
        } else {
            onCancelled();
        }
        synchronized (this) {
            this.delivered = true;
        }
        unregister();
    }

    /**
     * Drops the listener, so a later deliver only reports the cancel.
     */
    public final void cancel() {
        synchronized (this) {
            this.listener = null;
        }
    }

    public final void unregister() {
        cancel();
        synchronized (GmsClient.getPendingCallbacks(this.owner)) {
            GmsClient.getPendingCallbacks(this.owner).remove(this);
        }
    }
}
