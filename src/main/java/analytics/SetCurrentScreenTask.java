package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Sets the current screen in the analytics service.
 *
 */
final class SetCurrentScreenTask extends ServiceTask
{
    final String screenName;
    final String screenClass;
    final Activity activity;
    final AppAnalytics appAnalytics;

    SetCurrentScreenTask(AppAnalytics googleAnalytics, Activity activity, String str, String str2) {
        super(googleAnalytics, true);
        this.appAnalytics = googleAnalytics;
        this.activity = activity;
        this.screenName = str;
        this.screenClass = str2;
    }

    @Override
    final void execute() throws RemoteException {
        // The activity is wrapped to cross the binder, followed by name and class in that order.
        // timestamp is the wall-clock reading from construction.
        Preconditions.checkNotNull(AppAnalytics.getService(appAnalytics)).setCurrentScreen(ObjectWrapper.wrap(activity), screenName, screenClass, timestamp);
    }
}
