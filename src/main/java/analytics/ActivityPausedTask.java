/*
 * Forwards an activity-paused callback to the measurement service, sending the wrapped activity
 * and the elapsedRealtime value captured when ServiceTask's constructor ran.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the service that an activity is paused.
 *
 */
final class ActivityPausedTask extends ServiceTask
{
    final Activity activity;
    final ActivityLifecycleListener listener;

    ActivityPausedTask(ActivityLifecycleListener activityLifecycleListener, Activity activity) {
        super(activityLifecycleListener.service, true);
        listener = activityLifecycleListener;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // A missing service makes checkNotNull throw; run catches it and reports it with
        // reportErrors, which the constructor set to true.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityPaused(ObjectWrapper.wrap(activity), elapsedTime);
    }
}
