package app.tasks.internal;

import com.google.android.gms.common.internal.Preconditions;

final class OnFailureRunnable implements Runnable {

    final Task task;
    final OnFailureDispatcher dispatcher;

    /**
     * Create a new OnFailureRunnable.
     *
     * @param dispatcher The dispatcher that listens for the task
     * @param task       The completed task.
     */
    OnFailureRunnable(OnFailureDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OnFailureDispatcher.getLock(dispatcher)) {
            // Has to check again if the listener is null or not
            if (OnFailureDispatcher.getListener(dispatcher) != null) {
                // Scheduled only for a complete task that is neither successful nor canceled, so
                // getException should hold the failure here.
                OnFailureDispatcher.getListener(dispatcher).onFailure(Preconditions.checkNotNull(task.getException()));
            }
        }
    }

}
