package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Remote side of p00: sends k0 as call 1, which o00 answers.
 */
public class n00 implements p00 {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.initialization.IInitializationCallback";
    private final IBinder remote;

    public n00(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void k0(List list) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedList(list);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
