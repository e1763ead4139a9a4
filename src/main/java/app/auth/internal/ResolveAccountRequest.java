/*
 * Parcelable request carrying a version, an optional account-accessor binder, a ConnectionResult
 * and two flags. writeToParcel emits them as fields 1 to 5 inside a header, the same ids
 * ResolveAccountRequestCreator reads back. Equality compares only the connection result and the
 * accessor, so two requests differing only in version or flags are equal.
 */
package app.auth.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountRequest extends app.parcel.AbstractSafeParcelable {
    /**
     * Android uses this creator to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    final int version;
    /**
     * Kept as a raw binder; getAccountAccessor converts it on demand.
     */
    final IBinder accountAccessor;
    private final com.google.android.gms.common.ConnectionResult connectionResult;
    private final boolean saveDefaultAccount;
    private final boolean fromCrossClient;

    ResolveAccountRequest(int version, IBinder accountAccessor, com.google.android.gms.common.ConnectionResult connectionResult, boolean saveDefaultAccount, boolean fromCrossClient) {
        this.version = version;
        this.accountAccessor = accountAccessor;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClient = fromCrossClient;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResolveAccountRequest)) {
                return false;
            }
            ResolveAccountRequest other = (ResolveAccountRequest) o;
            // connectionResult must be non-null on this side for the comparison to run; accessors
            // are compared after each binder is converted.
            return this.connectionResult.equals(other.connectionResult) && Objects.equal(this.getAccountAccessor(), other.getAccountAccessor());
        }
        return false;
    }

    public final com.google.android.gms.common.ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final IAccountAccessor getAccountAccessor() {
        IBinder iBinder = this.accountAccessor;
        // Converts the stored binder on every call; a null binder gives null.
        return iBinder == null ? null : IAccountAccessor.AccountAccessorStub.asInterface(iBinder);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is handed to closeHeader after the last field is written.
        int headerPosition = app.parcel.ParcelWriter.beginHeader(parcel);
        app.parcel.ParcelWriter.writeInt(parcel, 1, this.version);
        app.parcel.ParcelWriter.writeBinder(parcel, 2, this.accountAccessor, false);
        app.parcel.ParcelWriter.writeParcelable(parcel, 3, this.connectionResult, flags, false);
        app.parcel.ParcelWriter.writeBoolean(parcel, 4, this.saveDefaultAccount);
        app.parcel.ParcelWriter.writeBoolean(parcel, 5, this.fromCrossClient);
        // Field ids here must stay in step with the ids the creator dispatches on.
        app.parcel.ParcelWriter.closeHeader(parcel, headerPosition);
    }
}
