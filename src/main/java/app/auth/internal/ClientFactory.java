/*
 * Creates a TelemetryClient, typed as ResultMapper, for a context, using ApiKey.DEFAULT_KEY when
 * no key is given.
 */
package app.auth.internal;

import android.content.Context;

import telemetry.TelemetryClient;

public abstract class ClientFactory {
    public static ResultMapper create(Context context) {
        return create(context, ApiKey.DEFAULT_KEY);
    }

    public static ResultMapper create(Context context, ApiKey apiKey) {
        return new TelemetryClient(context, apiKey);
    }
}
