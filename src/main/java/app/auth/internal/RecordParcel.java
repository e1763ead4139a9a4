/*
 * Carries one record of nine values (three int codes, start and end times, a title, a label, a
 * status and a version) and writes them to a parcel as tagged fields 1 to 9 for
 * RecordParcelCreator to read.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public class RecordParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<RecordParcel> CREATOR = new RecordParcelCreator();
    private final int code;
    private final int type;
    private final int flags;
    /**
     * startTime and endTime are stored as long and written with writeLong, so a reader must read
     * them back as longs.
     */
    private final long startTime;
    private final long endTime;
    private final String title;
    private final String label;
    private final int status;
    private final int version;

    public RecordParcel(int code, int type, int flags, long startTime, long endTime, String title, String label, int status, int version) {
        this.code = code;
        this.type = type;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.label = label;
        this.status = status;
        this.version = version;
    }

    /**
     * The parameter flags shadows the field of the same name; this.flags writes the record's own
     * value, while the parameter holds the parcel flags.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int header = ParcelWriter.beginHeader(out);
        ParcelWriter.writeInt(out, 1, this.code);
        ParcelWriter.writeInt(out, 2, this.type);
        ParcelWriter.writeInt(out, 3, this.flags);
        ParcelWriter.writeLong(out, 4, this.startTime);
        ParcelWriter.writeLong(out, 5, this.endTime);
        // Title and label are the only object fields, written as strings under ids 6 and 7 between
        // the two time values and the status.
        ParcelWriter.writeString(out, 6, this.title, false);
        ParcelWriter.writeString(out, 7, this.label, false);
        ParcelWriter.writeInt(out, 8, this.status);
        ParcelWriter.writeInt(out, 9, this.version);
        ParcelWriter.closeHeader(out, header);
    }
}
