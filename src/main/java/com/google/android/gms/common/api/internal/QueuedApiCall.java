package com.google.android.gms.common.api.internal;

/**
 * Base of a queued API call, with its kind.
 */
public abstract class QueuedApiCall {
    public final int type;

    public QueuedApiCall(int type) {
        this.type = type;
    }
}
