/*
 * Carries export settings (path, title, author, note, file name) as five strings written to and
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the same string order,
 * or fields come back shifted.
 */
package app.export;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSettings implements Parcelable {

    public String filePath;
    public String title;
    public String author;
    public String note;
    public String fileName;

    /**
     * The framework uses CREATOR to rebuild instances from a parcel.
     */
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

    protected ParcelableSettings(Parcel in) {
        filePath = in.readString();
        title = in.readString();
        author = in.readString();
        note = in.readString();
        fileName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(filePath);
        out.writeString(title);
        out.writeString(author);
        out.writeString(note);
        out.writeString(fileName);
    }

    /**
     * Null title, author and note become empty strings, but filePath and fileName may stay null;
     * writeString and readString carry null through.
     */
    public ParcelableSettings(String filePath, String title, String author, String note, String fileName) {
        this.filePath = filePath;
        this.title = title != null ? title : "";
        this.author = author != null ? author : "";
        this.note = note != null ? note : "";
        this.fileName = fileName;
    }
}
