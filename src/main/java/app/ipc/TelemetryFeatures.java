/*
 * Defines the CLIENT_TELEMETRY Feature at version 1 and a one-element array holding that same
 * instance.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public abstract class TelemetryFeatures {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] features;

    static {
        features = new Feature[]{TelemetryFeatures.clientTelemetry};
    }
}
