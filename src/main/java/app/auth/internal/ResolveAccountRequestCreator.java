/*
 * Rebuilds a ResolveAccountRequest from a parcel written by its writeToParcel. It reads the header
 * for the object's end, then reads fields 1 to 5 in whatever order they appear, skipping unknown
 * ids, before closing the header and constructing the request. Absent fields stay zero, null or
 * false.
 */
package app.auth.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int version = 0;
        int validateObjectHeader = app.parcel.ParcelReader.readHeader(parcel);
        IBinder accountAccessor = null;
        com.google.android.gms.common.ConnectionResult connectionResult = null;
        boolean saveDefaultAccount = false;
        boolean fromCrossClient = false;
        // Loops until the parcel position reaches the end recorded in the header.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = app.parcel.ParcelReader.readFieldHeader(parcel);
            int fieldId = app.parcel.ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                version = app.parcel.ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                accountAccessor = app.parcel.ParcelReader.readBinder(parcel, readHeader);
            } else if (fieldId == 3) {
                // Field 3 is rebuilt with ConnectionResult's own creator.
                connectionResult = (com.google.android.gms.common.ConnectionResult) app.parcel.ParcelReader.readParcelable(parcel, readHeader, com.google.android.gms.common.ConnectionResult.CREATOR);
            } else if (fieldId == 4) {
                saveDefaultAccount = app.parcel.ParcelReader.readBoolean(parcel, readHeader);
            } else if (fieldId != 5) {
                app.parcel.ParcelReader.skipField(parcel, readHeader);
            } else {
                fromCrossClient = app.parcel.ParcelReader.readBoolean(parcel, readHeader);
            }
        }
        app.parcel.ParcelReader.finishHeader(parcel, validateObjectHeader);
        // For example, a parcel holding only 1 = 1 and 5 = true yields version 1, null accessor
        // and result, saveDefaultAccount false and fromCrossClient true.
        return new ResolveAccountRequest(version, accountAccessor, connectionResult, saveDefaultAccount, fromCrossClient);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountRequest[size];
    }
}
