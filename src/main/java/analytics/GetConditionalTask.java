/*
 * Task that requests user properties from the service using its url, value and isError fields,
 * with the reply going to a BundleFuture that the caller reads through getBundle. If onFinished
 * runs, it hands the future null, which wakes a blocked reader that then gets null.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class GetConditionalTask extends ServiceTask
    {
        final AppAnalytics analytics;
        final String url;
        final String value;
        final boolean isError;
        final BundleFuture callback;

        GetConditionalTask(AppAnalytics analytics, String s, String s1, boolean flag, BundleFuture bundlefuture)
        {
            super(analytics, true);
            this.analytics = analytics;
            url = s;
            value = s1;
            isError = flag;
            callback = bundlefuture;
        }

        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).getUserProperties(url, value, isError, callback);
        }

        @Override
        protected final void onFinished()
        {
            callback.onBundle(null);
        }
    }
