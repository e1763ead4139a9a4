/*
 * Caller side of IInitializationCallback for a binder in another process. onInitializationComplete
 * writes the status list into a request parcel under the interface name given to RemoteProxy and
 * sends it as transaction code 1. InitializationCallbackStub dispatches that same code on the
 * receiving side.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.ipc.RemoteProxy;

/**
 * Remote side of IInitializationCallback: sends onInitializationComplete as call 1, which
 * InitializationCallbackStub answers.
 */
public class InitializationCallbackProxy extends RemoteProxy implements IInitializationCallback {
    public InitializationCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    public void onInitializationComplete(List list) {
        Parcel data = obtainRequestParcel();
        // The list is written with writeTypedList, which the stub's createTypedArrayList with
        // AdapterStatusParcel.CREATOR reads back.
        data.writeTypedList(list);
        try {
            transactAndRead(1, data);
        } catch (RemoteException e) {
            // The interface method declares no checked exceptions, so a failed transaction
            // surfaces as a RuntimeException.
            throw e.rethrowAsRuntimeException();
        }
    }
}
