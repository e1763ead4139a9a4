package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the advertising ID service: each call is one transaction whose reply carries the
 * answer.
 */
final class AdvertisingIdServiceProxyImpl extends AdvertisingIdServiceProxy implements IAdvertisingIdService
{

	AdvertisingIdServiceProxyImpl(IBinder remote)
	{
		super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	// The advertising ID (transaction 1).
	@Override
	public final String getId() throws RemoteException
	{
		Parcel reply = transactAndRead(1, newRequestParcel());
		String id = reply.readString();
		reply.recycle();
		return id;
	}

	// The limit-ad-tracking flag (transaction 2); z is the default the caller would take.
	@Override
	public final boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException
	{
		Parcel data = newRequestParcel();
		ParcelUtils.writeBoolean(data, z);
		Parcel reply = transactAndRead(2, data);
		boolean limited = ParcelUtils.readBoolean(reply);
		reply.recycle();
		return limited;
	}

	// Transaction 6, a boolean answer.
	@Override
	public final boolean zzd() throws RemoteException
	{
		Parcel reply = transactAndRead(6, newRequestParcel());
		boolean result = ParcelUtils.readBoolean(reply);
		reply.recycle();
		return result;
	}
}
