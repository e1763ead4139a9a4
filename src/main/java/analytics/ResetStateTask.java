package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class ResetStateTask extends ServiceTask
{
        final AppAnalytics analytics;
        final String name;
    ResetStateTask(AppAnalytics analytics, String name)
        {
            super(analytics, true);
            this.analytics = analytics;
            this.name = name;
        }

    /**
     * Passes the inherited elapsedTime as the long argument, where some sibling tasks pass
     * timestamp.
     */
    @Override
    final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).beginAdUnitExposure(name, elapsedTime);
        }
    }
