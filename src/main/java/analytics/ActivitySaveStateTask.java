/*
 * Asks the measurement service for state to save with an activity and hands it the BundleFuture
 * that ActivityLifecycleListener then waits on. The reply travels through that future, not through
 * a return value.
 */
package analytics;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Informs the analytics service that an activity should save its current state.
 *
 */
final class ActivitySaveStateTask extends ServiceTask
{
    final ActivityLifecycleListener listener;
    /**
     * Sent to the service as its BundleCallback; the listener reads it with a bounded wait, and if
     * getBundle returns null nothing is merged into the saved state.
     */
    final BundleFuture resultHolder;
    final Activity activity;

    ActivitySaveStateTask(ActivityLifecycleListener listener, Activity activity, BundleFuture future) {
        super(listener.service, true);
        this.listener = listener;
        this.activity = activity;
        this.resultHolder = future;
    }

    @Override
    final void execute() throws RemoteException {
        Preconditions.checkNotNull(AppAnalytics.getService(listener.service))
                .onActivitySaveInstanceState(ObjectWrapper.wrap(activity), resultHolder, elapsedTime);
    }
}
