package com.google.android.gms.internal.ads;

/**
 * A factory: each zzb() call builds its value (l11, oo0).
 */
public interface c34 extends q34 {
}
