/*
 * Binder stub for the IGmsCallbacks descriptor that unpacks three incoming transaction codes and
 * forwards each to the matching GmsCallbacks method. Arguments are read in the order the caller
 * wrote them: a status int, then a binder where present, then a parcelable that may be null.
 */
package app.auth.internal;

import android.os.Bundle;
import android.os.Parcel;

public abstract class GmsCallbacksStub extends app.ipc2.RemoteStub implements GmsCallbacks {
    public GmsCallbacksStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // Read order must match the writer: int, binder, then the optional Bundle;
                // reordering would misread the parcel.
                this.onPostInitComplete(data.readInt(), data.readStrongBinder(), app.ipc.ProxyParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 2:
                this.onAccountValidationComplete(data.readInt(), app.ipc.ProxyParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 3:
                this.onPostInitCompleteWithConnectionInfo(data.readInt(), data.readStrongBinder(), app.ipc.ProxyParcelUtils.readParcelable(data, ConnectionInfo.CREATOR));
                break;
            default:
                return false;
        }
        // The no-exception marker is written only after a known code was handled; unknown codes
        // return false with an empty reply.
        reply.writeNoException();
        return true;

    }
}
