package app.auth.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives a GmsCallbacks object together with the AccountRequest2 it answers.
 */
public interface AccountCallback extends IInterface {
	void onAccountResult(GmsCallbacks callback, AccountRequest2 request) throws RemoteException;
}
