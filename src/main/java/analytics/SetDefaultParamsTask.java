package analytics;

import android.os.Bundle;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Sets a bundle of default parameters on the analytics service.
 *
 */
final class SetDefaultParamsTask extends ServiceTask
{
    final         AppAnalytics appAnalytics;
    final         Bundle       args;

    SetDefaultParamsTask(AppAnalytics googleAnalytics, Bundle bundle) {
        super(googleAnalytics, true);
        this.appAnalytics = googleAnalytics;
        this.args = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        // checkNotNull throws if getService returns null, and ServiceTask.run reports that.
        // timestamp is the wall-clock time taken when the task was built.
        Preconditions.checkNotNull(AppAnalytics.getService(appAnalytics)).setConsent(args, timestamp);
    }
}
