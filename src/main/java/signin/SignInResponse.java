/*
 * Carries a session id, a connection result and a resolve-account request as a parcelable with
 * tagged fields 1 to 3. SignInResponseCreator rebuilds it, and the callback stub delivers it
 * through onResponse.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.internal.ResolveAccountRequest;
import com.google.android.gms.common.ConnectionResult;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable { public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
        final int sessionId;

    /**
     * Either object can be null if its field was absent when the response was read back.
     */
    private final ConnectionResult status;

    private final ResolveAccountRequest resolution;

    SignInResponse(int sessionId, ConnectionResult status, ResolveAccountRequest resolution) {
        this.sessionId = sessionId;
        this.status = status;
        this.resolution = resolution;
    }

    public final ConnectionResult getStatus() {
        return this.status;
    }

    public final ResolveAccountRequest getResolution() {
        return this.resolution;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 3 must stay aligned with the cases in SignInResponseCreator, or values
        // land in the wrong slots.
        int i = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.sessionId);
        ParcelWriter.writeParcelable(parcel, 2, this.status, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.resolution, flags, false);
        ParcelWriter.closeHeader(parcel, i);
    }

}
