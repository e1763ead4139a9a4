/*
 * Task that fetches the cached app instance id from the service into a BundleFuture; a caller
 * reads the string with getStringBundle.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class UnregisterTask extends ServiceTask
{
        final AppAnalytics analytics;
        final BundleFuture callback;
        UnregisterTask(AppAnalytics analytics, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            callback = bundlefuture;
        }

        /**
         * The future is passed as the BundleCallback for getCachedAppInstanceId.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getCachedAppInstanceId(callback);
        }

        @Override
        protected final void onFinished()
        {
            // Supplying null releases a waiting reader, and getResult then returns null for the
            // null bundle.
            callback.onBundle(null);
        }
    }
