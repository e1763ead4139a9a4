/*
 * Reads a StatusResult from a parcel: an int status as field 1 and a typed list of RecordParcel
 * objects as field 2.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.ParcelReader;

public final class ResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int header = ParcelReader.readHeader(in);
        int status = 0;
        // Stays null, not an empty list, when field 2 is absent; status likewise stays 0.
        ArrayList parcels = null;
        while (in.dataPosition() < header) {
            int field = ParcelReader.readFieldHeader(in);
            switch (ParcelReader.getFieldId(field)) {
                case 1:
                    status = ParcelReader.readInt(in, field);
                    break;
                case 2:
                    // Each element is rebuilt through RecordParcel.CREATOR, so list entries must
                    // have been written by RecordParcel.writeToParcel.
                    parcels = ParcelReader.readTypedList(in, field, RecordParcel.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(in, field);
                    break;
            }
        }
        ParcelReader.finishHeader(in, header);
        return new StatusResult(status, parcels);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
