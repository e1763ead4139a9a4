package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class RegisterAppTask extends ServiceTask
{
    final AppAnalytics analytics;
    final String appId;
    final BundleFuture callback;

    RegisterAppTask(AppAnalytics analytics, String appId, BundleFuture callback) {
            super(analytics, true);
            this.analytics = analytics;
            this.appId = appId;
            this.callback = callback;
        }

        /**
         * Registers the future as callback for appId, so its bundle is delivered there.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            ((AppMeasurementService)Preconditions.checkNotNull(AppAnalytics.getService(analytics))).registerUserCallback(appId, callback);
        }

        /**
         * Completing with null wakes any thread waiting in getBundle, which then returns null.
         */
        @Override
        protected final void onFinished()
        {
            callback.onBundle(null);
        }
    }
