package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.ArrayList;

import app.ipc.ProxyParcelUtils;
import app.ipc.RemoteStub;

public abstract class o00 extends RemoteStub implements p00 {
    /**
     * Returns the local implementation in the same process, or an n00 proxy for a remote binder.
     */
    public static p00 X1(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        if (queryLocalInterface instanceof p00) {
            return (p00) queryLocalInterface;
        }
        return new n00(binder);
    }

    public o00() {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled. Returning false lets other codes fall through.
        if (code != 1) {
            return false;
        }
        ArrayList list = data.createTypedArrayList(i00.CREATOR);
        ProxyParcelUtils.checkEnd(data);
        k0(list);
        // Written before returning true so the caller can see the call completed without error.
        reply.writeNoException();
        return true;
    }
}
