package com.google.android.gms.internal.ads;

public final class oo0 implements c34 {
    private final co0 finally__2;
    private final q34 volatile__2;

    public oo0(co0 source, q34 provider) {
        this.finally__2 = source;
        this.volatile__2 = provider;
    }

    /**
     * Asks the provider on every call and passes the zn0 to k34.volatile__2 before returning it.
     */
    @Override
    public final rt0 zzb() {
        zn0 instance = (zn0) this.volatile__2.zzb();
        k34.volatile__2(instance);
        return instance;
    }
}
