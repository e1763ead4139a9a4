/*
 * Rebuilds a NamedList by scanning tagged fields up to the object's end position. It reads field 1
 * as a string list and field 2 as a string.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class NamedListCreator implements Parcelable.Creator { public final Object createFromParcel(Parcel parcel) {
        int j = ParcelReader.readHeader(parcel);
        // Either value stays null if its field id never appears in the parcel.
        ArrayList stringArrayList = null;
        String str = null;
        while (parcel.dataPosition() < j) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    stringArrayList = ParcelReader.readStringList(parcel, fieldHeader);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, fieldHeader);
                    break;
                default:
                    // Skipping unknown ids lets the loop keep reading when the parcel carries
                    // extra fields.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, j);
        return new NamedList(stringArrayList, str);
    }

    public final Object[] newArray(int size) {
        return new NamedList[size];
    }

}
