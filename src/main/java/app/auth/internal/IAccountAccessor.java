/*
 * Binder interface for fetching an Account, with a nested stub whose asInterface turns a raw
 * binder into an IAccountAccessor.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    abstract class AccountAccessorStub extends app.ipc2.RemoteStub implements IAccountAccessor {
        public static IAccountAccessor asInterface(IBinder iBinder) {
            // A null binder maps to a null accessor.
            if (iBinder == null) {
                return null;
            }
            // An object living in this process is returned directly; otherwise calls go through an
            // AccountAccessorProxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof IAccountAccessor) {
                return (IAccountAccessor) queryLocalInterface;
            }
            return new AccountAccessorProxy(iBinder);
        }

        protected AccountAccessorStub() {
            super(null);
        }
    }
}
