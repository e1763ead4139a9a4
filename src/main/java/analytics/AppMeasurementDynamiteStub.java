/*
 * Converts an IBinder into an AppMeasurementService. A null binder gives null, an object in the
 * same process registered under the service descriptor is returned as it is, and any other binder
 * is wrapped in a proxy that forwards calls through it.
 */
package analytics;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppMeasurementDynamiteStub extends BinderStub implements AppMeasurementService {

    public static AppMeasurementService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
        if (queryLocalInterface instanceof AppMeasurementService) {
            return (AppMeasurementService) queryLocalInterface;
        }
        return new AppMeasurementDynamiteServiceProxy(iBinder);
    }

    protected AppMeasurementDynamiteStub() {
        super(null);
    }

}
