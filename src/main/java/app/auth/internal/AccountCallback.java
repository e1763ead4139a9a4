package app.auth.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service broker: getService sends an AccountRequest2 with the GmsCallbacks that receive the answer.
 */
public interface AccountCallback extends IInterface {
	void getService(GmsCallbacks callback, AccountRequest2 request) throws RemoteException;
}
