/*
 * Handles the broker's getService answer. It checks the returned binder against the client's
 * service descriptor, wraps it, and moves the client into state 4. setResult reports a failure to
 * the failed-connection listener and then to the client.
 */
package app.auth.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Message 1: the broker's answer to getService. Status 0 with the service binder connects the
 * client (state 2 or 3 to 4) and tells the connection callbacks; anything else fails the connection.
 */
final class PostInitTask extends BaseResultCallback {

    private final IBinder serviceBinder;

    PostInitTask(GmsClient client, int statusCode, IBinder serviceBinder, Bundle extras) {
        super(client, statusCode, extras);
        this.serviceBinder = serviceBinder;
    }

    @Override
    protected final void setResult(ConnectionResult result) {
        // The registered failed-connection listener, if there is one, is told first, then the
        // client's own onConnectionFailed.
        GmsClient.OnConnectionFailedListener listener = GmsClient.getConnectionFailedListener(this.client);
        if (listener != null) {
            listener.onConnectionFailed(result);
        }
        this.client.onConnectionFailed(result);
    }

    @Override
    protected final boolean checkCancelled() {
        try {
            IBinder binder = this.serviceBinder;
            Preconditions.checkNotNull(binder);
            String descriptor = binder.getInterfaceDescriptor();
            if (!this.client.getServiceClassName().equals(descriptor)) {
                Log.w("GmsClient", "service descriptor mismatch: " + this.client.getServiceClassName() + " vs. " + descriptor);
                return false;
            }
            IInterface service = this.client.createServiceInterface(binder);
            // State 2 is tried before 3; a client in neither state does not get the new interface
            // installed.
            if (service == null || !(GmsClient.compareAndSetState(this.client, 2, 4, service) || GmsClient.compareAndSetState(this.client, 3, 4, service))) {
                return false;
            }
            // Clearing the stored result stops MessageHandler.reportFailure from reusing an
            // earlier failure when a later loss is reported.
            GmsClient.setConnectionResult(this.client, null);
            GmsClient.ConnectionCallbacks callbacks = GmsClient.getConnectionCallbacks(this.client);
            if (callbacks != null) {
                callbacks.onConnected(this.client.getConnectionHint());
            }
            return true;
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }
    }
}
