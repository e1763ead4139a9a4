/*
 * Carries one adapter status across a binder call as an Android Parcelable. writeToParcel writes a
 * string, the ready flag as an int, the latency and a second string, in that order, and CREATOR
 * reads them back in the same order. Any new field must be added at the same place in both
 * methods, or every later value is read from the wrong slot.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One adapter's initialization status as IInitializationCallback carries it: adapter class name,
 * ready flag, latency in milliseconds and a description.
 */
public final class AdapterStatusParcel implements Parcelable {
    public final String adapterClassName;
    public final boolean ready;
    public final int latency;
    public final String description;

    public AdapterStatusParcel(String adapterClassName, boolean ready, int latency, String description) {
        this.adapterClassName = adapterClassName;
        this.ready = ready;
        this.latency = latency;
        this.description = description;
    }

    public static final Creator<AdapterStatusParcel> CREATOR = new Creator<AdapterStatusParcel>() {
        @Override
        public AdapterStatusParcel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads run in the order
            // writeToParcel wrote them; any nonzero int gives ready = true.
            return new AdapterStatusParcel(in.readString(), in.readInt() != 0, in.readInt(), in.readString());
        }

        @Override
        public AdapterStatusParcel[] newArray(int size) {
            return new AdapterStatusParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(adapterClassName);
        // The flag goes as an int, 1 for true and 0 for false, matching the nonzero check in
        // createFromParcel.
        out.writeInt(ready ? 1 : 0);
        out.writeInt(latency);
        out.writeString(description);
    }
}
