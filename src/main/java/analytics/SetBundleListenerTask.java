/*
 * Task that sends a bundle through performAction and collects the service's answer in a
 * BundleFuture, from which a caller reads with getBundle.
 */
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SetBundleListenerTask extends ServiceTask
{
        final AppAnalytics analytics;
        final Bundle bundle;
        final BundleFuture callback;

        SetBundleListenerTask(AppAnalytics analytics, Bundle bundle, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            this.bundle = bundle;
            callback = bundlefuture;
        }

        /**
         * Passes the bundle and future with the inherited timestamp as the long argument.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).performAction(bundle, callback, timestamp);
        }

        @Override
        protected final void onFinished()
        {
            // Null completes the future and wakes a getBundle caller, which then gets null instead
            // of waiting for its timeout.
            callback.onBundle(null);
        }
    }
