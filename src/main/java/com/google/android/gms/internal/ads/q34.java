package com.google.android.gms.internal.ads;

/**
 * A provider of one value, asked through zzb().
 */
public interface q34 {
    Object zzb();
}
