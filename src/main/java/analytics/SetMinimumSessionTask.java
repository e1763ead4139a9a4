/*
 * Task that reports one name to the service's endAdUnitExposure, mirroring ResetStateTask, which
 * passes a name and elapsedTime to beginAdUnitExposure.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class SetMinimumSessionTask extends ServiceTask
{
        final AppAnalytics analytics;
        final String name;
        SetMinimumSessionTask(AppAnalytics analytics, String name)
        {
            super(analytics, true);
            this.analytics = analytics;
            this.name = name;
        }

        /**
         * Passes the name with the inherited elapsedTime, not timestamp.
         */
        @Override
        final void execute()
            throws RemoteException
        {
            // No future is involved, so nothing waits on this call and there is no onFinished
            // override.
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).endAdUnitExposure(name, elapsedTime);
        }
}
