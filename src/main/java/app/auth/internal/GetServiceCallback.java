package app.auth.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

/**
 * The IGmsCallbacks binder handed to the broker with a getService request. The answer goes to the
 * client's handler tagged with the sequence value the request was sent under; one answer per request.
 */
final class GetServiceCallback extends GmsCallbacksStub {

    private GmsClient client;
    private final int sequence;

    GetServiceCallback(GmsClient client, int sequence) {
        this.client = client;
        this.sequence = sequence;
    }

    @Override
    public final void onPostInitComplete(int statusCode, IBinder binder, Bundle params) {
        Preconditions.checkNotNull(this.client, "onPostInitComplete can be called only once per call to getRemoteService");
        this.client.postInitComplete(statusCode, binder, params, this.sequence);
        this.client = null;
    }

    @Override
    public final void onAccountValidationComplete(int statusCode, Bundle params) {
        Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
    }

    @Override
    public final void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, ConnectionInfo connectionInfo) {
        GmsClient client = this.client;
        Preconditions.checkNotNull(client, "onPostInitCompleteWithConnectionInfo can be called only once per call to getRemoteService");
        Preconditions.checkNotNull(connectionInfo);
        GmsClient.setConnectionInfo(client, connectionInfo);
        onPostInitComplete(statusCode, binder, connectionInfo.params);
    }
}
