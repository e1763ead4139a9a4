package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class l11 implements c34 {
    private final q34 finally__2;
    private final q34 volatile__2;

    public l11(q34 provider, q34 executorProvider) {
        this.finally__2 = provider;
        this.volatile__2 = executorProvider;
    }

    /**
     * Each call resolves both providers again and builds a new na1 from the results.
     */
    @Override
    public final Object zzb() {
        m71 value = (m71) this.finally__2.zzb();
        Executor executor = (Executor) this.volatile__2.zzb();
        return new na1(value, executor);
    }
}
