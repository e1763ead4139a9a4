/*
 * Task that asks the service for the maximum user properties of one appId and delivers the reply
 * bundle to a BundleFuture that a caller reads with getBundle.
 */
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
         * Asks getMaxUserProperties for appId; the answer is delivered to the future.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getMaxUserProperties(appId, callback);
        }

        @Override
        protected final void onFinished()
        {
            // Completing the future with null releases a thread blocked in getBundle, which then
            // returns null.
            callback.onBundle(null);
        }
    }
