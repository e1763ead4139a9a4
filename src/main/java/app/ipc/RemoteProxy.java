/*
 * Base for client-side binder proxies: a subclass takes a parcel from obtainRequestParcel, which
 * already carries the interface token, writes its arguments, and passes it to sendOneWay or
 * transactAndRead. Both methods recycle that parcel in finally, so the caller must not touch it
 * afterwards. sendOneWay does not wait and rethrows RemoteException undeclared.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final void sendOneWay(int code, Parcel data) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    public final IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainRequestParcel() {
        final var x = Parcel.obtain();
        x.writeInterfaceToken(descriptor);
        return x;
    }

    protected final void transactAndRead(int code, Parcel data) throws RemoteException {
        var reply = Parcel.obtain();

        try {
            remote.transact(code, data, reply, 0);
            // readException throws if the remote side reported an exception; the reply is then
            // recycled without handing any data back.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
