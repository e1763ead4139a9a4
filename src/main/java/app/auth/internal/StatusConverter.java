package app.auth.internal;

import com.google.android.gms.common.api.Status;

public abstract class StatusConverter {
    public static api.ApiException toResult(Status status) {
        // Statuses where default__2() is true become resolvable exceptions.
        return status.default__2() ? new api.ResolvableApiException(status) : new api.ApiException(status);
    }
}
