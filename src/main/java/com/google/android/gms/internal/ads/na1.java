package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

/**
 * A value together with the executor its work runs on (built by l11).
 */
public final class na1 {
    public final m71 zza;
    public final Executor zzb;

    public na1(m71 value, Executor executor) {
        this.zza = value;
        this.zzb = executor;
    }
}
