/*
 * Task that requests the GMP app id into a BundleFuture; the string can be read with
 * getStringBundle, which casts the value stored under key "r".
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class RegisterBundleTask extends ServiceTask
{
        final AppAnalytics analytics;
        final BundleFuture callback;
        RegisterBundleTask(AppAnalytics analytics, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            callback = bundlefuture;
        }

        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getGmpAppId(callback);
        }

        @Override
        protected final void onFinished()
        {
            // Null here still wakes a waiting getBundle, which then returns null.
            callback.onBundle(null);
        }
    }
