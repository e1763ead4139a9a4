/*
 * Rebuilds a kl from a Parcel by reading a header and then field records up to the header's end
 * position, keeping a file descriptor, three booleans and a long from their numbered fields.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/*
 * Creates kl instances from a Parcel.
 */
public final class ll implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        int end = ParcelReader.readHeader(parcel);
        long longField5 = 0L;
        boolean flagField3 = false;
        boolean flagField4 = false;
        boolean flagField6 = false;
        // Fields can arrive in any order; a field that is absent keeps its default of null, false
        // or 0.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    parcelFileDescriptor = (ParcelFileDescriptor) ParcelReader.readParcelable(parcel, header,
                            ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    flagField3 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    flagField4 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    longField5 = ParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    flagField6 = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields don't stop the rest from being
                    // read.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Called with the end position from readHeader once all fields are consumed.
        ParcelReader.finishHeader(parcel, end);
        return new kl(parcelFileDescriptor, flagField3, flagField4, longField5, flagField6);
    }

    @Override
    public final Object[] newArray(int i) {
        return new kl[i];
    }
}
