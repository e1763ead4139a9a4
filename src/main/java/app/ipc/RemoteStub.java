/*
 * Base for server-side binder objects: the constructor registers this object under the descriptor,
 * and onTransact checks the caller's interface token for ordinary call codes before passing each
 * transaction to the subclass's dispatchTransaction.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above IBinder.LAST_CALL_TRANSACTION go to Binder's own handling first. Codes it
        // leaves unhandled still reach dispatchTransaction.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the parcel's interface token differs from the
            // descriptor, so such calls never reach dispatchTransaction.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    public final IBinder asBinder() {
        return this;
    }
}
