/*
 * Client-side proxy that sends a getService call to a remote IGmsServiceBroker binder. It writes
 * the interface token, the callback binder and a presence flag followed by the request, issues
 * transaction 46 and waits for the reply, then rethrows any failure unchecked.
 */
package app.auth.internal;

import android.os.IBinder;
import android.os.Parcel;

final class GmsServiceBrokerProxy implements AccountCallback {
    private final IBinder remote;

    GmsServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void getService(final GmsCallbacks callbacks, final AccountRequest2 request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder((callbacks != null) ? callbacks.asBinder() : null);
                // The 1 or 0 flag tells the receiver whether a request body follows; a null
                // request writes only the 0.
                if (request != null) {
                    data.writeInt(1);
                    RequestCreator.writeRequest(request, data, 0);
                } else {
                    data.writeInt(0);
                }
                // Flags of 0 make this a blocking two-way call, so the reply can be read right
                // after it returns.
                this.remote.transact(46, data, reply, 0);
                // Raises any exception the remote side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels go back to the pool even when the transaction or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // RemoteException and any other throwable propagate unwrapped through this undeclared
            // path.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
