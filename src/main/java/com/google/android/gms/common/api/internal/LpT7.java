package com.google.android.gms.common.api.internal;

/**
 * Base of a queued API call, with its kind.
 */
public abstract class LpT7 {
    public final int type;

    public LpT7(int type) {
        this.type = type;
    }
}
