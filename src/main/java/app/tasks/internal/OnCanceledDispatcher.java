package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Completion handler that passes a canceled task to one listener on its own executor. Tasks that
 * succeeded or failed are ignored here.
 */
final class OnCanceledDispatcher implements CompletionHandler {

    /**
     * The executor to dispatch the task
     */
    private final Executor executor;

    /*
     * Lock guarding access to the listener
     */
    private final Object lock = new Object();

    /**
     * The listener to be notified when the task is canceled.
     */
    private OnCanceledListener listener;

    /**
     * Create a new OnCanceledDispatcher.
     *
     * @param executor The executor to dispatch the task.
     * @param listener The listener to be notified when the task is canceled.
     */
    public OnCanceledDispatcher(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * These static accessors let CancelDispatchRunnable take the same lock and read the same
     * listener that handleCompletion checks.
     */
    static Object getLock(OnCanceledDispatcher dispatcher) {
        return dispatcher.lock;
    }

    static OnCanceledListener getListener(OnCanceledDispatcher dispatcher) {
        return dispatcher.listener;
    }

    /**
     * Handle the completion of a task.
     *
     * @param task The completed task.
     */
    @Override
    public final void handleCompletion(Task task) {
        boolean isCanceled = task.isCanceled();

        // If task is not cancelled, do nothing
        if (!isCanceled) {
            return;
        }

        // task is cancelled
        synchronized (lock) {
            // If there is no listener, do nothing
            if (listener == null) {
                return;
            }
        }
        // The listener is called later, inside the runnable. The runnable repeats the null check
        // under this lock before calling it.
        executor.execute(new CancelDispatchRunnable(this));
    }
}
