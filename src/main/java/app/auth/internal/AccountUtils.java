/*
 * Fetches an account through an IAccountAccessor, returning null for a null accessor or when the
 * remote call throws.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Reads the account from an account accessor, under the caller's own identity.
 */
final class AccountUtils {
    private AccountUtils() {
    }

    static Account toAccount(IAccountAccessor accessor) {
        if (accessor == null) {
            return null;
        }
        // Clearing the calling identity makes the binder call go out as this process rather than
        // as whoever called in; the finally block restores it on every path.
        long token = Binder.clearCallingIdentity();
        try {
            return accessor.getAccount();
        } catch (RemoteException e) {
            Log.w("AccountAccessor", "Remote account accessor probably died");
            return null;
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }
}
