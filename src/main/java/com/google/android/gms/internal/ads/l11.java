/*
 * On each zzb call, fetches an m71 and an Executor from its two providers and combines them into a
 * new na1, so nothing is cached between calls.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class l11 implements c34 {
    private final q34 valueProvider;
    private final q34 executorProvider;

    public l11(q34 provider, q34 executorProvider) {
        this.valueProvider = provider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object zzb() {
        m71 value = (m71) this.valueProvider.zzb();
        Executor executor = (Executor) this.executorProvider.zzb();
        return new na1(value, executor);
    }
}
