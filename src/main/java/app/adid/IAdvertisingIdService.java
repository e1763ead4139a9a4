package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the advertising ID service; every call may throw RemoteException.
 */
public interface IAdvertisingIdService extends IInterface
{

	boolean catch__2(boolean z) throws RemoteException;

	String zzc() throws RemoteException;

	boolean zzd() throws RemoteException;
}
