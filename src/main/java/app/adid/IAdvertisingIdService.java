/*
 * Declares three binder calls, getId, isLimitAdTrackingEnabled and zzd, each of which may throw
 * RemoteException.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface
{

	boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException;

	String getId() throws RemoteException;

	boolean zzd() throws RemoteException;
}
