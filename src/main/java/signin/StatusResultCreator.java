/*
 * Rebuilds a StatusResult by reading an int from field 1 and a SignInRequest from field 2 within
 * one object's bounds.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.internal.SignInRequest;
import app.parcel.ParcelReader;

public final class StatusResultCreator implements Parcelable.Creator { public final Object createFromParcel(Parcel parcel) {
        int i = ParcelReader.readHeader(parcel);
        // If field 2 is absent, the request stays null; if field 1 is absent, the code stays 0.
        SignInRequest signInRequest = null;
        int i2 = 0;
        while (parcel.dataPosition() < i) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    i2 = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    signInRequest = ParcelReader.readParcelable(parcel, fieldHeader, SignInRequest.CREATOR);
                    break;
                default:
                    // Unknown field ids are skipped, so the reader still stops at the end offset.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, i);
        return new StatusResult(i2, signInRequest);
    }

    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }

}
