/*
 * Builds the telemetry service client for TelemetryClient's ApiOptions and passes the context,
 * looper, account request and listeners through unchanged. The settings object must be an ApiKey,
 * or the cast throws.
 */
package telemetry;

import app.auth.internal.AccountRequest;
import app.auth.internal.ApiKey;

import android.content.Context;
import android.os.Looper;

import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;
import client.ApiOptions;

final class TelemetryClientFactory extends ApiOptions.ClientBuilder {

    @Override
    public final ApiOptions.ConnectionCallbacks buildClient(Context context, Looper looper, AccountRequest accountRequest, Object settings, BundleListener bundleListener, ResultListener resultListener) {
        return new TelemetryServiceClient(context, looper, accountRequest, (ApiKey) settings, bundleListener, resultListener);
    }
}
