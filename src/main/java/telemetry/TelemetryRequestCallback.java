package telemetry;

import auth.RemoteServiceClient;
import app.auth.internal.StatusResult;
import callbacks.ServiceCallback;
import tasks.TaskSource;

public final class TelemetryRequestCallback implements ServiceCallback {
    public final StatusResult request;

    public TelemetryRequestCallback(StatusResult statusResult) {
        request = statusResult;
    }

    /**
     * client must be a TelemetryServiceClient and taskSource a TaskSource, or the casts throw. The
     * task completes with null as soon as sendStatusRequest returns.
     */
    @Override
    public final void execute(Object client, Object taskSource) {
        StatusResult statusResult = request;
        RemoteServiceClient serviceClient = (TelemetryServiceClient) client;
        TaskSource resultSource = (TaskSource) taskSource;
        int apiVersion = TelemetryClient.apiVersion;
        ((TelemetryService) serviceClient.getService()).sendStatusRequest(statusResult);
        resultSource.setResult(null);
    }
}
