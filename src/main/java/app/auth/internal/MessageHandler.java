/*
 * Runs GmsClient's connection messages on its looper. A message from a stale sequence is dropped
 * first; otherwise its what code drives a state change or a callback on the client. Messages 1, 2
 * and 7 carry a BaseCallback in obj, which is either delivered or cancelled and unregistered.
 */
package app.auth.internal;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

/**
 * GmsClient's handler. arg1 of every message is the connection sequence it was posted under; a
 * message from an older sequence is dropped (its callback cancelled). what: 1 service answer,
 * 3 failed before bind, 4 service lost, 5 local service lost, 6 suspended, 7 bound to the broker.
 */
final class MessageHandler extends app.ipc2.MessageHandler {

    final GmsClient client;

    MessageHandler(GmsClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    /**
     * Tells the callback it was cancelled and removes it from the client's pending list, without
     * delivering it.
     */
    private static void cancelCallback(Message msg) {
        BaseCallback callback = (BaseCallback) msg.obj;
        callback.onCancelled();
        callback.unregister();
    }

    private static boolean carriesCallback(Message msg) {
        return msg.what == 2 || msg.what == 1 || msg.what == 7;
    }

    @Override
    public final void handleMessage(Message msg) {
        GmsClient client = this.client;
        // A message posted before a reconnect carries an older sequence than the client now holds.
        // For example, one posted under 3 while the client is at 4 is discarded here.
        if (client.connectionSequence.get() != msg.arg1) {
            if (carriesCallback(msg)) {
                cancelCallback(msg);
            }
            return;
        }
        int what = msg.what;
        // Service answers, broker binds and service losses only count while the client is
        // connecting; otherwise their callbacks are cancelled. A lost service (4) still goes
        // through when the client requires a local service.
        if ((what == 1 || what == 7 || (what == 4 && !client.requiresLocalService()) || what == 5) && !client.isConnecting()) {
            cancelCallback(msg);
            return;
        }
        if (what == 4) {
            GmsClient.setConnectionResult(client, new ConnectionResult(msg.arg2));
            // A local service that was not tried yet is bound instead of failing.
            if (GmsClient.canConnectLocally(client) && !GmsClient.isConnectingLocally(client)) {
                GmsClient.resetState(client, 3, null);
                return;
            }
            reportFailure(client);
            return;
        }
        if (what == 5) {
            reportFailure(client);
            return;
        }
        if (what == 3) {
            PendingIntent pendingIntent = msg.obj instanceof PendingIntent ? (PendingIntent) msg.obj : null;
            // arg2 is the status code, and obj may carry a PendingIntent that goes into the
            // result.
            ConnectionResult result = new ConnectionResult(msg.arg2, pendingIntent);
            client.connectionProgressCallbacks.onComplete(result);
            client.onConnectionFailed(result);
            return;
        }
        if (what == 6) {
            GmsClient.resetState(client, 5, null);
            GmsClient.ConnectionCallbacks callbacks = GmsClient.getConnectionCallbacks(client);
            if (callbacks != null) {
                callbacks.onConnectionSuspended(msg.arg2);
            }
            client.onConnectionSuspended(msg.arg2);
            // The client moves from state 5 back to 1 only if nothing changed its state during the
            // callbacks.
            GmsClient.compareAndSetState(client, 5, 1, null);
            return;
        }
        if (what == 2 && !client.isConnected()) {
            cancelCallback(msg);
            return;
        }
        if (carriesCallback(msg)) {
            ((BaseCallback) msg.obj).deliver();
            return;
        }
        Log.wtf("GmsClient", "Don't know how to handle message: " + msg.what, new Exception());
    }

    private static void reportFailure(GmsClient client) {
        ConnectionResult result = GmsClient.getConnectionResult(client);
        if (result == null) {
            // When no result was recorded, a ConnectionResult with code 8 is reported, so the
            // listeners never receive null.
            result = new ConnectionResult(8);
        }
        client.connectionProgressCallbacks.onComplete(result);
        client.onConnectionFailed(result);
    }
}
