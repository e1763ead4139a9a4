/*
 * Task that queries conditional user properties for its two strings and routes the reply into a
 * BundleFuture.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class RegisterConditionalTask extends ServiceTask
{
        final AppAnalytics analytics;
        final String url;
        final String value;
        final BundleFuture callback;

        RegisterConditionalTask(AppAnalytics analytics, String s, String s1, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            url = s;
            value = s1;
            callback = bundlefuture;
        }

        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getConditionalUserProperties(url, value, callback);
        }

        @Override
        protected final void onFinished()
        {
            // Handing the future null means a reader blocked in getBundle wakes and sees null
            // rather than sitting out the whole timeout.
            callback.onBundle(null);
        }
    }
