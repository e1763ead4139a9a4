package app.ipc;

import app.feature.ApiFeature;

public abstract class TelemetryFeatures {
    public static final ApiFeature clientTelemetry = new ApiFeature("CLIENT_TELEMETRY", 1L);
    public static final ApiFeature[] features;

    static {
        // Lists every feature declared in this class.
        features = new ApiFeature[]{TelemetryFeatures.clientTelemetry};
    }
}
