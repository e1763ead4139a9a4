package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for client-side proxies that forward calls over an IBinder.
 */
public abstract class AdvertisingIdServiceProxy implements IInterface
{

	private final IBinder remote;
	private final String descriptor;

	protected AdvertisingIdServiceProxy(IBinder remote, String descriptor)
	{
		this.remote = remote;
		this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	}

	@Override
	public final IBinder asBinder()
	{
		return remote;
	}

	/**
	 * Every request starts with the interface token, which the receiving side checks.
	 */
	protected final Parcel newRequestParcel()
	{
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * The caller must read and recycle the returned reply. The data parcel is always recycled
	 * here, and the reply only when a RemoteException or RuntimeException escapes.
	 */
	protected final Parcel transactAndRead(int method, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		try
		{
			remote.transact(method, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply.
			reply.readException();
		}
		catch (RemoteException | RuntimeException e)
		{
			reply.recycle();
			throw e;
		}
		finally
		{
			data.recycle();
		}
		return reply;
	}
}
