package com.google.android.gms.internal.ads;

import android.os.BadParcelableException;
import android.os.Parcel;

public final class si {
    private si() {
    }

    /**
     * Fails when the call's arguments were not all read.
     */
    public static void abstract__2(Parcel data) {
        int unread = data.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
