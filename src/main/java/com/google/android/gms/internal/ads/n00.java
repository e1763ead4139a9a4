package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.ipc.RemoteProxy;

/**
 * Remote side of p00: sends k0 as call 1, which o00 answers.
 */
public class n00 extends RemoteProxy implements p00 {
    public n00(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    public void k0(List list) {
        Parcel data = obtainRequestParcel();
        data.writeTypedList(list);
        try {
            transactAndRead(1, data);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        }
    }
}
