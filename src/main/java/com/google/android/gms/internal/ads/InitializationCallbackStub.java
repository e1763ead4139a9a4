/*
 * Receives the initialization-complete call over Binder and passes the adapter status list to
 * onInitializationComplete, which subclasses implement. asInterface returns the same-process
 * object when the binder has a local one under the descriptor, and otherwise wraps the binder in a
 * proxy.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.ArrayList;

import app.ipc.ProxyParcelUtils;
import app.ipc.RemoteStub;

public abstract class InitializationCallbackStub extends RemoteStub implements IInitializationCallback {
    /**
     * Returns the local implementation in the same process, or an InitializationCallbackProxy for a
     * remote binder.
     */
    public static IInitializationCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        if (queryLocalInterface instanceof IInitializationCallback) {
            return (IInitializationCallback) queryLocalInterface;
        }
        return new InitializationCallbackProxy(binder);
    }

    public InitializationCallbackStub() {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 is the only one handled; any other code returns false without reading the parcel.
        if (code != 1) {
            return false;
        }
        // The list is read and checkEnd is run on the data before the callback; writeNoException
        // follows the callback, so it is written only if the callback returns normally.
        ArrayList list = data.createTypedArrayList(AdapterStatusParcel.CREATOR);
        ProxyParcelUtils.checkEnd(data);
        onInitializationComplete(list);
        reply.writeNoException();
        return true;
    }
}
