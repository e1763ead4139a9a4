/*
 * Rebuilds an IntentResult from a tagged parcel by reading field headers until the object's end
 * position. Each header is routed by its id to the matching slot.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class IntentResultCreator implements Parcelable.Creator { public final Object createFromParcel(Parcel parcel) {
        int j = ParcelReader.readHeader(parcel);
        // Any field absent from the parcel keeps its default here: 0 for both codes and null for
        // the Intent.
        int i = 0;
        Intent intent = null;
        int k = 0;
        // The loop stops at the end position j, so data that follows this object in the parcel is
        // left unread.
        while (parcel.dataPosition() < j) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    i = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    k = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    intent = ParcelReader.readParcelable(parcel, fieldHeader, Intent.CREATOR);
                    break;
                default:
                    // Unrecognised ids are skipped rather than rejected.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, j);
        return new IntentResult(i, k, intent);
    }

    public final Object[] newArray(int size) {
        return new IntentResult[size];
    }

}
