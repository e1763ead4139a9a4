package telemetry;

import app.auth.internal.GmsClient;
import app.auth.internal.StatusResult;
import callbacks.ServiceCallback;
import app.tasks.internal.TaskCompletionSource;

public final class TelemetryRequestCallback implements ServiceCallback {
    public final StatusResult request;

    public TelemetryRequestCallback(StatusResult statusResult) {
        request = statusResult;
    }

    /**
     * client must be a TelemetryServiceClient and taskSource a TaskCompletionSource, or the casts throw. The
     * task completes with null as soon as sendStatusRequest returns.
     */
    @Override
    public final void execute(Object client, Object taskSource) throws android.os.RemoteException {
        StatusResult statusResult = request;
        GmsClient serviceClient = (TelemetryServiceClient) client;
        TaskCompletionSource resultSource = (TaskCompletionSource) taskSource;
        int apiVersion = TelemetryClient.apiVersion;
        ((TelemetryService) serviceClient.getService()).sendStatusRequest(statusResult);
        resultSource.setResult(null);
    }
}
