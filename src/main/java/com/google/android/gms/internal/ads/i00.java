package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One adapter's initialization status as IInitializationCallback carries it: adapter class name,
 * ready flag, latency in milliseconds and a description.
 */
public final class i00 implements Parcelable {
    public final String zza;
    public final boolean zzb;
    public final int zzc;
    public final String zzd;

    public i00(String adapterClassName, boolean ready, int latency, String description) {
        this.zza = adapterClassName;
        this.zzb = ready;
        this.zzc = latency;
        this.zzd = description;
    }

    public static final Creator<i00> CREATOR = new Creator<i00>() {
        @Override
        public i00 createFromParcel(Parcel in) {
            return new i00(in.readString(), in.readInt() != 0, in.readInt(), in.readString());
        }

        @Override
        public i00[] newArray(int size) {
            return new i00[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(zza);
        out.writeInt(zzb ? 1 : 0);
        out.writeInt(zzc);
        out.writeString(zzd);
    }
}
