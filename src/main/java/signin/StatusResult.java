/*
 * Wraps an int code and a SignInRequest as a parcelable with tagged fields 1 and 2. The sign-in
 * service proxy writes this object into its request parcel.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.internal.SignInRequest;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class StatusResult extends AbstractSafeParcelable { public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
        final int statusCode;

    final SignInRequest connectionResult;

    StatusResult(int statusCode, SignInRequest connectionResult) {
        this.statusCode = statusCode;
        this.connectionResult = connectionResult;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int i = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.statusCode);
        // Nested parcelables receive the same flags as the outer write.
        ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        ParcelWriter.closeHeader(parcel, i);
    }

}
