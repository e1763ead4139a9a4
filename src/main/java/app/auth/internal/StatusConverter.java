/*
 * Static helper that turns a Status into an ApiException for callers to throw or report.
 */
package app.auth.internal;

import com.google.android.gms.common.api.Status;

public abstract class StatusConverter {
    public static com.google.android.gms.common.api.ApiException toResult(Status status) {
        // Statuses where hasResolution() is true become resolvable exceptions.
        return status.hasResolution() ? new com.google.android.gms.common.api.ResolvableApiException(status) : new com.google.android.gms.common.api.ApiException(status);
    }
}
