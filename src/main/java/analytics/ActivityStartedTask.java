/*
 * Forwards an activity-started callback to the measurement service, sending the wrapped activity
 * and the elapsedRealtime value stamped when the task was built.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs analytics service about an activity being started.
 *
 */
final class ActivityStartedTask extends ServiceTask
{
    final Activity activity;
    final ActivityLifecycleListener listener;

    ActivityStartedTask(ActivityLifecycleListener activityLifecycleListener, Activity activity) {
        super(activityLifecycleListener.service, true);
        this.listener = activityLifecycleListener;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // checkNotNull turns a missing service into an exception that run catches and reports, so
        // the lifecycle path never sees it.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityStarted(ObjectWrapper.wrap(activity), elapsedTime);
    }
}
