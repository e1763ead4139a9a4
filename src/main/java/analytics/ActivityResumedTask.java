/*
 * Forwards an activity-resumed callback to the measurement service as the wrapped activity plus
 * the elapsedRealtime reading taken at task construction.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the analytics engine about a resumed activity.
 *
 */
final class ActivityResumedTask extends ServiceTask
{
    final Activity activity;
    final ActivityLifecycleListener listener;

    ActivityResumedTask(ActivityLifecycleListener activityLifecycleListener, Activity activity) {
        super(activityLifecycleListener.service, true);
        listener = activityLifecycleListener;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // If getService yields null, checkNotNull throws and ServiceTask.run reports the exception
        // instead of propagating it.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityResumed(ObjectWrapper.wrap(activity), elapsedTime);
    }
}
