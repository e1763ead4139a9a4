/*
 * Rebuilds EventParams from a Parcel written by EventParams.writeToParcel. readHeader gives the
 * end position, and the loop reads field headers until dataPosition reaches it, choosing each
 * local by field id. Unknown ids are skipped, so extra fields do not break reading. Ids that never
 * appear leave their defaults of null, 0 or false.
 */
package analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class EventParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String proof = null;
        String expires = null;
        String timestamp = null;
        Bundle extrasess = null;
        String ownerShip = null;
        long issuedAt = 0;
        long expiresAt = 0;
        boolean success = false;
        int fieldFlag = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < fieldFlag) {
            int start = ParcelReader.readFieldHeader(parcel);
            int id = ParcelReader.getFieldId(start);
            // A repeated id overwrites the earlier value, because each read simply reassigns the
            // local.
            if (id != 1) {
                if (id != 2) {
                    if (id != 3) {
                        if (id != 4) {
                            if (id != 5) {
                                if (id != 6) {
                                    if (id != 7) {
                                        if (id != 8) {
                                            ParcelReader.skipField(parcel, start);
                                        } else {
                                            proof = ParcelReader.readString(parcel, start);
                                        }
                                    } else {
                                        extrasess = ParcelReader.readBundle(parcel, start);
                                    }
                                } else {
                                    ownerShip = ParcelReader.readString(parcel, start);
                                }
                            } else {
                                timestamp = ParcelReader.readString(parcel, start);
                            }
                        } else {
                            expires = ParcelReader.readString(parcel, start);
                        }
                    } else {
                        success = ParcelReader.readBoolean(parcel, start);
                    }
                } else {
                    expiresAt = ParcelReader.readLong(parcel, start);
                }
            } else {
                issuedAt = ParcelReader.readLong(parcel, start);
            }
        }
        // finishHeader is given the same end position that the loop ran to.
        ParcelReader.finishHeader(parcel, fieldFlag);
        // Locals map to fields by constructor position: issuedAt to timestamp, expiresAt to
        // elapsedTime, success to isError, expires to name, timestamp to key, ownerShip to value,
        // extrasess to body and proof to packageName.
        return new EventParams(issuedAt, expiresAt, success, expires, timestamp, ownerShip, extrasess, proof);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventParams[size];
    }
}
