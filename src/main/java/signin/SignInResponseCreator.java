/*
 * Rebuilds a SignInResponse by walking the tagged fields of one object up to its end offset. Each
 * field is dispatched by id: 1 is read as an int, 2 as a ConnectionResult and 3 as a
 * ResolveAccountRequest.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.internal.ResolveAccountRequest;
import com.google.android.gms.common.ConnectionResult;
import app.parcel.ParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator { public final Object createFromParcel(Parcel parcel) {
        int i = ParcelReader.readHeader(parcel);
        // A missing field 1 yields session id 0, and missing fields 2 or 3 stay null.
        int i2 = 0;
        ConnectionResult status = null;
        ResolveAccountRequest resolution = null;
        while (parcel.dataPosition() < i) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    i2 = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    status = ParcelReader.readParcelable(parcel, fieldHeader, ConnectionResult.CREATOR);
                    break;
                case 3:
                    resolution = ParcelReader.readParcelable(parcel, fieldHeader, ResolveAccountRequest.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so the loop still reaches the end offset.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        // finishHeader receives the same end offset i that readHeader returned.
        ParcelReader.finishHeader(parcel, i);
        return new SignInResponse(i2, status, resolution);
    }

    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }

}
