package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder that Google Play services' advertising-id service hands to its clients
 * (interface com.google.android.gms.ads.identifier.internal.IAdvertisingIdService). It runs in
 * process and answers the two calls the client makes from its setting: the id (transaction 1) and
 * the limit-ad-tracking flag (transaction 2).
 */
public class AdvertisingIdServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String id;
    private final boolean limitAdTracking;

    public AdvertisingIdServiceBinder(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(id);
            return true;
        }
        if (code == 2) {
            data.enforceInterface(DESCRIPTOR);
            data.readInt(); // the caller's default, not needed: the setting answers
            reply.writeNoException();
            reply.writeInt(limitAdTracking ? 1 : 0);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
