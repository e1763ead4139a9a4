/*
 * Forwards an activity-creation callback to the measurement service, passing along at most one
 * entry of the activity's saved state. The ServiceTask constructor records the clock readings when
 * the lifecycle callback builds the task. When the task later runs, execute looks up the binder
 * service through AppAnalytics.getService and sends it the wrapped activity, the filtered bundle
 * and elapsedTime.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the analytics service that an activity has been created.
 *
 */
final class ActivityCreatedTask extends ServiceTask
{
    final ActivityLifecycleListener listener;
    final Bundle savedState;
    final Activity activity;

    ActivityCreatedTask(ActivityLifecycleListener activityLifecycleListener, Bundle bundle, Activity activity) {
        super(activityLifecycleListener.service, true);
        this.listener = activityLifecycleListener;
        this.savedState = bundle;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        Bundle bundle;
        // Only the screen_service entry is copied, and only when its value is a Bundle. For
        // example, a saved state whose entry holds a String yields an empty bundle, while a null
        // saved state sends null to the service.
        if (savedState != null) {
            bundle = new Bundle();
            if (savedState.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = savedState.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        } else {
            bundle = null;
        }
        // This uses elapsedTime, not the wall-clock timestamp.
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivityCreated(ObjectWrapper.wrap(activity), bundle, elapsedTime);
    }
}
