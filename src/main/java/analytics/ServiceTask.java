/*
 * Base for deferred calls into the measurement service. The constructor stamps wall-clock and
 * elapsed-realtime readings when the task is built. run later either skips the call because data
 * collection is disabled, or invokes execute and reports any exception.
 */
package analytics;

import android.os.RemoteException;

/**
 * Scheduled async task to call a Measurement service.
 *
 */
abstract class ServiceTask implements Runnable
{
    final long    timestamp;
    final long    elapsedTime;
    /**
     * Forwarded to AppAnalytics.reportError when execute throws; each lifecycle task passes true.
     */
    final boolean reportErrors;
    final AppAnalytics service;

    ServiceTask(AppAnalytics appAnalytics, boolean z) {
        this.service = appAnalytics;
        this.timestamp = service.clock.currentTimeMillis();
        this.elapsedTime = service.clock.elapsedRealtime();
        this.reportErrors = z;
    }

    @Override
    public final void run() {
        if (AppAnalytics.isDataCollectionDisabled(service)) {
            onFinished();
            return;
        }
        try {
            // Exceptions never leave run. onFinished is called only on the disabled path and after
            // a caught exception, not after a normal return from execute.
            execute();
        } catch (Exception e) {
            AppAnalytics.reportError(service, e, false, reportErrors);
            onFinished();
        }
    }

    protected void onFinished() {
    }

    abstract void execute() throws RemoteException;
}
