/*
 * Forwards an activity-stopped callback to the measurement service as the wrapped activity plus
 * the elapsedRealtime reading from task construction.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the service that an activity stopped.
 *
 */
final class ActivityStoppedTask extends ServiceTask
{
    final ActivityLifecycleListener listener;
    final Activity activity;

    ActivityStoppedTask(ActivityLifecycleListener activityLifecycleListener, Activity activity) {
        super(activityLifecycleListener.service, true);
        this.listener = activityLifecycleListener;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // A null service makes checkNotNull throw; ServiceTask.run catches the exception and
        // reports it through AppAnalytics.reportError.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityStopped(ObjectWrapper.wrap(activity), elapsedTime);
    }
}
