package telemetry;

import android.os.IBinder;
import android.os.Parcel;

import app.auth.internal.StatusResult;
import app.ipc.ProxyParcelUtils;
import app.ipc.RemoteProxy;

/**
 * Play services' client-telemetry service as the client sees it: records go over one way as
 * transaction 1.
 */
final class TelemetryService extends RemoteProxy {
    static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    TelemetryService(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    public final void sendStatusRequest(StatusResult statusResult) {
        Parcel data = obtainRequestParcel();
        ProxyParcelUtils.writeParcelable(data, statusResult);
        sendOneWay(1, data);
    }
}
