/*
 * Base for client-side binder proxies. Subclasses build each request with obtainParcelWithToken,
 * write their arguments, then send it with transactAndCheck, which takes ownership of the request
 * parcel.
 */
package analytics;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Generic proxy class used to implement binder proxying.
 *
 */
public abstract class BinderProxy implements IInterface
{
    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainParcelWithToken() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Flags 0 makes a blocking two-way call. readException rethrows any exception the remote side
     * wrote into the reply. The finally block recycles both parcels even on failure, so the caller
     * must not touch the request parcel afterwards.
     */
    protected final void transactAndCheck(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            remote.transact(i, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
