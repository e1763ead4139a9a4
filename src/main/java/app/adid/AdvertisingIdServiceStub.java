/*
 * Turns an IBinder into an IAdvertisingIdService. A null binder gives null, and an object
 * registered locally under the service descriptor is returned as it is. Any other binder is
 * wrapped in a new AdvertisingIdServiceProxyImpl.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends AdvertisingIdBinder implements IAdvertisingIdService
{

	public static IAdvertisingIdService asInterface(IBinder iBinder)
			{
		if (iBinder == null)
		{
			return null;
		}
		IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		if (queryLocalInterface instanceof IAdvertisingIdService)
		{
			return (IAdvertisingIdService) queryLocalInterface;
		}
		return new AdvertisingIdServiceProxyImpl(iBinder);
	}
}
