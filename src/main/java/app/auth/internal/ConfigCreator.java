/*
 * Rebuilds a ConfigParcel from a parcel written by ConfigParcel.writeToParcel, reading tagged
 * fields until the position reaches the end recorded by the header.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int header = ParcelReader.readHeader(in);
        // Defaults used for any field the parcel omits: null for settings and both arrays, 0 for
        // the count, false for both flags.
        LevelSettings settings = null;
        int v = 0;
        int[] ids = null;
        int[] values = null;
        boolean enabled = false;
        boolean active = false;
        while (in.dataPosition() < header) {
            int field = ParcelReader.readFieldHeader(in);
            // Field ids match ConfigParcel.writeToParcel; their order in the stream does not
            // matter, and a repeated id keeps the last value read.
            switch (ParcelReader.getFieldId(field)) {
                case 1:
                    settings = ParcelReader.readParcelable(in, field, LevelSettings.CREATOR);
                    break;
                case 2:
                    enabled = ParcelReader.readBoolean(in, field);
                    break;
                case 3:
                    active = ParcelReader.readBoolean(in, field);
                    break;
                case 4:
                    ids = ParcelReader.readIntArray(in, field);
                    break;
                case 5:
                    v = ParcelReader.readInt(in, field);
                    break;
                case 6:
                    values = ParcelReader.readIntArray(in, field);
                    break;
                // Unknown ids are skipped rather than failing the read, so the loop moves on to
                // the next field.
                default:
                    ParcelReader.skipField(in, field);
                    break;
            }
        }
        ParcelReader.finishHeader(in, header);
        // The constructor takes the count after ids, matching field ids 4 and 5, not the order in
        // which the locals were declared.
        return new ConfigParcel(settings, enabled, active, ids, v, values);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
