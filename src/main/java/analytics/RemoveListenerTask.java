/*
 * Task that fetches the current screen class from the service into a BundleFuture that is read
 * through getBundle.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class RemoveListenerTask extends ServiceTask
{
        final AppAnalytics analytics;
        final BundleFuture callback;
        RemoveListenerTask(AppAnalytics analytics, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            callback = bundlefuture;
        }

        /**
         * Uses getCurrentScreenClass with the future as its BundleCallback.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getCurrentScreenClass(callback);
        }

        @Override
        protected final void onFinished()
        {
            // Delivering null sets the future's flag, so this getBundle call and later ones return
            // at once with null.
            callback.onBundle(null);
        }
    }
