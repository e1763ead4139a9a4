/*
 * TelemetryClient is a connectionless API client. Its apply method submits a status result as a
 * task: it builds a call that requires the client telemetry feature and, when the call runs, hands
 * the result to TelemetryRequestCallback. The static ApiOptions ties the name
 * "ClientTelemetry.API" to TelemetryClientFactory, which builds the service client the call runs
 * against.
 */
package telemetry;

import android.content.Context;

import app.auth.internal.ApiKey;
import app.auth.internal.ResultMapper;
import app.auth.internal.StatusResult;
import client.ApiOptions;
import client.ConnectionlessClient;
import app.ipc.TelemetryFeatures;
import app.tasks.internal.Task;

public final class TelemetryClient extends ConnectionlessClient implements ResultMapper {

    public static final int apiVersion = 0;

    private static final ApiOptions.ClientKey clientSettings = new ApiOptions.ClientKey();

    private static final ApiOptions.ClientBuilder clientFactory = new TelemetryClientFactory();

    private static final ApiOptions telemetryApi = new ApiOptions("ClientTelemetry.API", clientFactory, clientSettings);

    public TelemetryClient(Context context, ApiKey apiKey) {
        super(context, telemetryApi, apiKey, ConnectionlessClient.Mode.DEFAULT);
    }

    @Override
    public final Task apply(StatusResult statusResult) {
        com.google.android.gms.common.api.internal.ApiTaskCall.Builder builder = com.google.android.gms.common.api.internal.ApiTaskCall.builder();
        builder.setFeatures(TelemetryFeatures.clientTelemetry);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequestCallback(statusResult));
        return submitCall(builder.build());
    }
}
