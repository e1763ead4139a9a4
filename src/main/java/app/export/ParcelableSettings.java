package app.export;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSettings implements Parcelable {

    public String primary;
    public String secondary;
    public String tertiary;
    public String quaternary;
    public String quinary;

    public static final Parcelable.Creator<ParcelableSettings> CREATOR = new Creator() {
        @Override
        public ParcelableSettings createFromParcel(Parcel parcel) {
            return new ParcelableSettings(parcel);
        }

        @Override
        public ParcelableSettings[] newArray(int size) {
            return new ParcelableSettings[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them, so the two must change together.
     */
    protected ParcelableSettings(Parcel in) {
        primary = in.readString();
        secondary = in.readString();
        tertiary = in.readString();
        quaternary = in.readString();
        quinary = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(primary);
        out.writeString(secondary);
        out.writeString(tertiary);
        out.writeString(quaternary);
        out.writeString(quinary);
    }

    /**
     * The second, third and fourth values become "" when null. The first and fifth are kept as
     * given and may stay null; writeString accepts null.
     */
    public ParcelableSettings(String res, String res2, String res3, String res4, String res5) {
        primary = res;
        secondary = res2 != null ? res2 : "";
        tertiary = res3 != null ? res3 : "";
        quaternary = res4 != null ? res4 : "";
        quinary = res5;
    }
}
