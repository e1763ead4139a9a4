/*
 * Concrete result callback for a GmsClient connection attempt. A nonzero status reaches setResult,
 * which either posts a service-unavailable signal with code 16 when the client needs a local
 * service and can connect locally, or reports the failure to the progress callbacks and then to
 * the client.
 */
package app.auth.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureCallback extends BaseResultCallback {

    final GmsClient client2;


    public ConnectionFailureCallback(GmsClient client, int statusCode, Bundle extras) {
        // Extras are replaced with null here, so the base class always builds results without a
        // resolution intent.
        super(client, statusCode, null);
        client2 = client;
    }

    @Override
    protected final void setResult(ConnectionResult result) {
        if (this.client2.requiresLocalService() && GmsClient.canConnectLocally(this.client2)) {
            GmsClient.postServiceUnavailable(this.client2, 16);
        } else {
            // Progress callbacks hear the result before the client's own failure handler runs.
            this.client2.connectionProgressCallbacks.onComplete(result);
            this.client2.onConnectionFailed(result);
        }
    }

    @Override
    protected final boolean checkCancelled() {
        // This always returns true, so a zero status (bound to the broker) reports success and never
        // reaches setResult.
        this.client2.connectionProgressCallbacks.onComplete(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
