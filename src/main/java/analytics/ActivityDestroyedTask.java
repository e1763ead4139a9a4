/*
 * Forwards an activity-destroyed callback to the measurement service as the wrapped activity plus
 * the elapsedRealtime reading taken when ServiceTask's constructor ran.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the analytics service about an activity being destroyed.
 *
 */
final class ActivityDestroyedTask extends ServiceTask
{
    final Activity activity;
    final ActivityLifecycleListener listener;

    ActivityDestroyedTask(ActivityLifecycleListener activityLifecycleListener, Activity activity) {
        super(activityLifecycleListener.service, true);
        this.listener = activityLifecycleListener;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        // checkNotNull throws when getService yields null, and ServiceTask.run catches and reports
        // that exception so it does not escape.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityDestroyed(ObjectWrapper.wrap(activity), elapsedTime);
    }
}
