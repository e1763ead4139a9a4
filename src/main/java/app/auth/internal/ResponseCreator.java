/*
 * Reads a ConnectionInfo from a parcel: a bundle, a Feature array, an int and a nested
 * ConfigParcel, under field ids 1 to 4.
 */
package app.auth.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;
import com.google.android.gms.common.Feature;

public final class ResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int header = ParcelReader.readHeader(in);
        Bundle bundle = null;
        Feature[] features = null;
        ConfigParcel configParcel = null;
        // Absent fields leave these at null or 0, and ConnectionInfo receives those defaults.
        int v = 0;
        while (in.dataPosition() < header) {
            int field = ParcelReader.readFieldHeader(in);
            switch (ParcelReader.getFieldId(field)) {
                case 1:
                    bundle = ParcelReader.readBundle(in, field);
                    break;
                case 2:
                    features = ParcelReader.readTypedArray(in, field, Feature.CREATOR);
                    break;
                case 3:
                    v = ParcelReader.readInt(in, field);
                    break;
                case 4:
                    // The nested read goes through ConfigParcel.CREATOR, which is a ConfigCreator,
                    // and that in turn reads its LevelSettings.
                    configParcel = ParcelReader.readParcelable(in, field, ConfigParcel.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(in, field);
                    break;
            }
        }
        // finishHeader is called only after the loop reaches the header's end, before the object
        // is built.
        ParcelReader.finishHeader(in, header);
        return new ConnectionInfo(bundle, features, v, configParcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionInfo[size];
    }
}
