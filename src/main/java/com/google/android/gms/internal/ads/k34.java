package com.google.android.gms.internal.ads;

public final class k34 {
    private k34() {
    }

    /**
     * Returns value; a provider that gave null fails here.
     */
    public static Object checkNotNullFromProvides(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
