/*
 * Binder client of a remote account accessor: getAccount sends transaction 2 carrying only the
 * interface token and reads a parcelable Account back from the reply.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Asks a remote account accessor for its account (transaction 2).
 */
final class AccountAccessorProxy extends app.ipc2.RemoteProxy implements IAccountAccessor {
    AccountAccessorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel reply = transactRemote(2, newInterfaceParcel());
        Account account = app.ipc.ProxyParcelUtils.readParcelable(reply, Account.CREATOR);
        // The reply is recycled only after readParcelable has built the Account from it.
        reply.recycle();
        return account;
    }
}
