/*
 * Task that hands one Bundle to the service's setConditionalUserProperty; it has no future, so no
 * reply comes back to the caller.
 */
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SendBundleTask extends ServiceTask
{
        final AppAnalytics analytics;
        final Bundle bundle;
        SendBundleTask(AppAnalytics analytics, Bundle bundle)
        {
            super(analytics, true);
            this.analytics = analytics;
            this.bundle = bundle;
        }

        /**
         * Sends the bundle with timestamp, which is inherited from ServiceTask, as the long
         * argument.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            // checkNotNull throws if AppAnalytics holds no service yet, so the bundle is not sent.
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).setConditionalUserProperty(bundle, timestamp);
        }
    }
