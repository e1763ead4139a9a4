/*
 * Task that asks the service for a generated event id into a BundleFuture; the value can be read
 * back under key "r" with getResult.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SetListenerTask extends ServiceTask
    {
        final AppAnalytics analytics;
        final BundleFuture callback;

        SetListenerTask(AppAnalytics analytics, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            callback = bundlefuture;
        }

        /**
         * Asks generateEventId for a new id, with the future as its BundleCallback.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).generateEventId(callback);
        }

        @Override
        protected final void onFinished()
        {
            // Passing null wakes any thread waiting in getBundle and makes it return null.
            callback.onBundle(null);
        }
    }
