package com.google.android.gms.common.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Google Play services' service broker (interface
 * com.google.android.gms.common.internal.IGmsServiceBroker), the binder a client gets when it binds
 * a Play services action. It runs in process: a get-service call (transaction 46) is answered on the
 * caller's IGmsCallbacks (transaction 1) with status 0 and the binder of the service this broker
 * stands for. It counts the requests it has answered.
 */
public class GmsServiceBrokerBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.IGmsServiceBroker";
    private static final String CALLBACKS = "com.google.android.gms.common.internal.IGmsCallbacks";

    private final IBinder service;
    private int requests;

    public GmsServiceBrokerBinder(IBinder service) {
        this.service = service;
    }

    public synchronized int getRequests() {
        return requests;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 46) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IBinder callbacks = data.readStrongBinder();
        synchronized (this) {
            requests++;
        }
        Parcel answer = Parcel.obtain();
        Parcel answerReply = Parcel.obtain();
        try {
            answer.writeInterfaceToken(CALLBACKS);
            answer.writeInt(0);
            answer.writeStrongBinder(service);
            answer.writeInt(0); // no service parameters
            callbacks.transact(1, answer, answerReply, 0);
            answerReply.readException();
        } finally {
            answer.recycle();
            answerReply.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
