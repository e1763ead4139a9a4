package app.auth.internal;

import android.os.Bundle;

import connection.ApiResult;

public final class ConnectionFailureCallback extends BaseResultCallback {

    final GmsClient client2;


    public ConnectionFailureCallback(GmsClient client, int statusCode, Bundle extras) {
        super(client, statusCode, null);
        client2 = client;
    }

    @Override
    protected final void setResult(ApiResult result) {
        // If a local service is required and installed, state message 16 is sent instead of
        // reporting the failure.
        if (this.client2.requiresLocalService() && GmsClient.isLocalServiceInstalled(this.client2)) {
            GmsClient.sendStateMessage(this.client2, 16);
        } else {
            this.client2.connectionProgressCallbacks.setResult(result);
            this.client2.recordFailedStatus(result);
        }
    }

    @Override
    protected final boolean checkCancelled() {
        // This always returns true, so a zero status reports CANCELED and never reaches setResult.
        this.client2.connectionProgressCallbacks.setResult(ApiResult.CANCELED);
        return true;
    }
}
