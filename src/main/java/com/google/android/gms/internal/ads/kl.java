/*
 * Holds a parcel file descriptor, three booleans and a long, written into a safe parcel as
 * numbered fields. writeToParcel opens a header, writes zza to zze as fields 2 to 6 and then
 * closes the header at the position beginHeader returned. The ll creator reads the fields back by
 * number, so a field's number must stay the same on both sides.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

/**
 * A safe-parcelable entry: a file descriptor, three flags and a long, as fields 2 to 6 (read back
 * by ll).
 */
public final class kl extends AbstractSafeParcelable {
    public static final Parcelable.Creator<kl> CREATOR = new ll();
    public final ParcelFileDescriptor zza;
    public final boolean zzb;
    public final boolean zzc;
    public final long zzd;
    public final boolean zze;

    /**
     * The parameter names carry the field number each value is written under: zzb is 3, zzc is 4,
     * zzd is 5 and zze is 6.
     */
    public kl(ParcelFileDescriptor descriptor, boolean flag3, boolean flag4, long value5, boolean flag6) {
        this.zza = descriptor;
        this.zzb = flag3;
        this.zzc = flag4;
        this.zzd = value5;
        this.zze = flag6;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 2, zza, flags, false);
        ParcelWriter.writeBoolean(parcel, 3, zzb);
        ParcelWriter.writeBoolean(parcel, 4, zzc);
        ParcelWriter.writeLong(parcel, 5, zzd);
        ParcelWriter.writeBoolean(parcel, 6, zze);
        // Every field write must come between beginHeader and this call, which is passed the
        // position beginHeader returned.
        ParcelWriter.closeHeader(parcel, header);
    }
}
