/*
 * Bridges Application activity callbacks to the measurement service. Each callback builds a
 * ServiceTask subclass holding this listener and the activity, and hands it to
 * AppAnalytics.runTask. The tasks later read the shared AppAnalytics back through the service
 * field. Save-instance-state is the only callback that waits for a reply, through a BundleFuture
 * that its task passes to the service as the BundleCallback.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Implementation class for the {@link Application.ActivityLifecycleCallbacks} interface that sends
 * various activity lifecycle-related calls to the analytics service.
 *
 */
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks
{
    /**
     * Shared by every task this listener creates; each task passes it to ServiceTask and fetches
     * the binder service from it.
     */
    final AppAnalytics service;

    ActivityLifecycleListener(AppAnalytics googleAnalytics) {
        service = googleAnalytics;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        AppAnalytics.runTask(service, new ActivityCreatedTask(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        AppAnalytics.runTask(service, new ActivityDestroyedTask(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AppAnalytics.runTask(service, new ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AppAnalytics.runTask(service, new ActivityResumedTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BundleFuture future = new BundleFuture();
        AppAnalytics.runTask(service, new ActivitySaveStateTask(this, activity, future));
        // Wait briefly for the service to supply state to merge into the saved bundle
        Bundle bundle2 = future.getBundle(50L);
        // A null result leaves the activity's bundle untouched; otherwise putAll copies the reply
        // in, overwriting any keys the activity already saved under the same names.
        if (bundle2 != null) {
            bundle.putAll(bundle2);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        AppAnalytics.runTask(service, new ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        AppAnalytics.runTask(service, new ActivityStoppedTask(this, activity));
    }
}
