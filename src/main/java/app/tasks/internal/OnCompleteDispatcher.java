package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Passes every outcome, whether success, failure or cancellation, to one listener on its executor.
 */
final class OnCompleteDispatcher implements CompletionHandler {

    /**
     * The executor to dispatch the task.
     */
    private final Executor executor;

    /*
     * Lock guarding access to the listener
     */
    private final Object lock = new Object();

    /**
     * The listener to be notified when the task is complete.
     */
    private OnCompleteListener listener;

    /**
     * Create a new OnCompleteDispatcher.
     *
     * @param executor The executor to dispatch the task.
     * @param listener The listener to be notified when the task is complete.
     */
    public OnCompleteDispatcher(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(OnCompleteDispatcher dispatcher) {
        return dispatcher.lock;
    }

    static OnCompleteListener getListener(OnCompleteDispatcher dispatcher) {
        return dispatcher.listener;
    }

    /**
     * Handle the completion of a task.
     *
     * @param task The completed task.
     */
    @Override
    public final void handleCompletion(Task task) {
        synchronized (lock) {
            // If there is no listener, do nothing
            if (listener == null) {
                return;
            }
        }
        // The null check avoids scheduling a runnable that would do nothing. The runnable repeats
        // the check under the same lock.
        executor.execute(new OnCompleteRunnable(this, task));

    }

}
