/*
 * Turns a status code and optional extras for a GmsClient into a ConnectionResult and hands it to
 * a subclass through setResult. For status zero, deliverResult first asks checkCancelled and stops
 * if it returns true; otherwise it resets the client to state 1 before reporting.
 */
package app.auth.internal;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

abstract class BaseResultCallback extends BaseCallback {

    final GmsClient client;
    public final int statusCode;

    public final Bundle extras;

    protected abstract void setResult(ConnectionResult result);

    protected abstract boolean checkCancelled();

    protected BaseResultCallback(GmsClient client, int statusCode, Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    @Override
    protected final void deliverResult(Object value) {
        ConnectionResult result;
        // Status 0 lets the subclass finish the work itself; if it declines, the result carries
        // code 8 with no resolution.
        if (this.statusCode == 0) {
            if (this.checkCancelled()) {
                return;
            }

            GmsClient.resetState(this.client, 1, null);
            result = new ConnectionResult(8, (PendingIntent) null);
        } else {
            GmsClient.resetState(this.client, 1, null);
            PendingIntent pendingIntent = null;
            if (this.extras != null) {
                // A nonzero status takes its resolution intent from the "pendingIntent" extra;
                // with null extras the result has no resolution.
                pendingIntent = (PendingIntent) this.extras.getParcelable("pendingIntent");
            }

            result = new ConnectionResult(this.statusCode, pendingIntent);
        }

        this.setResult(result);
    }

    /**
     * Cancellation reports nothing.
     */
    @Override
    protected final void onCancelled() {
    }
}
