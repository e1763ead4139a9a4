/*
 * Configures a client for a remote telemetry service: the superclass gets the looper, account
 * request and listeners, and this class supplies the interface descriptor, start string, binder
 * wrapping, features and a request bundle made from the API key.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import app.auth.internal.AccountRequest;
import app.auth.internal.ApiKey;
import app.auth.internal.ScopedGmsClient;
import app.ipc.TelemetryFeatures;
import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;

/**
 * The client of Play services' client-telemetry service (service id 270); its service interface is
 * TelemetryService. The API key goes with the service request.
 */
final class TelemetryServiceClient extends ScopedGmsClient {

    /**
     * Set once in the constructor; only the service request bundle reads it.
     */
    private final ApiKey apiKey;

    TelemetryServiceClient(Context context, Looper looper, AccountRequest accountRequest, ApiKey apiKey, BundleListener bundleListener, ResultListener resultListener) {
        super(context, looper, 270, accountRequest, bundleListener, resultListener);
        this.apiKey = apiKey;
    }

    @Override
    protected final String getServiceClassName() {
        return TelemetryService.DESCRIPTOR;
    }

    @Override
    protected final String getServiceDescriptor() {
        // Differs from getServiceClassName: this returns the start string, not the interface
        // descriptor.
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns the object itself when the service runs in this process;
        // otherwise the binder is wrapped in a TelemetryService proxy.
        IInterface local = binder.queryLocalInterface(TelemetryService.DESCRIPTOR);
        return local instanceof TelemetryService ? local : new TelemetryService(binder);
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return TelemetryFeatures.features;
    }

    @Override
    protected final Bundle createServiceRequestBundle() {
        // Built fresh from the key on each call.
        return this.apiKey.toBundle();
    }
}
