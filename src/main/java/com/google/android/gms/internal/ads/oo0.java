package com.google.android.gms.internal.ads;

public final class oo0 implements c34 {
    private final co0 module;
    private final q34 provider;

    public oo0(co0 source, q34 provider) {
        this.module = source;
        this.provider = provider;
    }

    /**
     * Asks the provider on every call and passes the zn0 to k34.checkNotNullFromProvides before
     * returning it.
     */
    @Override
    public final rt0 zzb() {
        zn0 instance = (zn0) this.provider.zzb();
        k34.checkNotNullFromProvides(instance);
        return instance;
    }
}
