/*
 * Rebuilds a LevelSettings from a header-delimited parcel holding a version int, two booleans and
 * two ints under ids 1 to 5. The switch maps each id to one constructor argument and skips any
 * other id, then the header is closed at the end position read first. Fields not present keep
 * false or zero.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClientOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = app.parcel.ParcelReader.readHeader(parcel);
        int version = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int firstValue = 0;
        int secondValue = 0;
        // Fields may arrive in any order; each id simply overwrites its local.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = app.parcel.ParcelReader.readFieldHeader(parcel);
            switch (app.parcel.ParcelReader.getFieldId(readHeader)) {
                case 1:
                    version = app.parcel.ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    firstFlag = app.parcel.ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    secondFlag = app.parcel.ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    firstValue = app.parcel.ParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    secondValue = app.parcel.ParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    app.parcel.ParcelReader.skipField(parcel, readHeader);
                    break;
            }
        }
        // Uses the end position from readHeader and must follow the loop so all fields are
        // consumed.
        app.parcel.ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Argument order follows the field ids; for example, a parcel holding only id 4 = 7 gives
        // LevelSettings(0, false, false, 7, 0).
        return new LevelSettings(version, firstFlag, secondFlag, firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LevelSettings[size];
    }
}
