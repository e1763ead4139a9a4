package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Passes a failed task to one listener. Successful and canceled tasks are filtered out first.
 */
final class OnFailureDispatcher implements CompletionHandler {

    /**
     * The executor to dispatch the task.
     */
    private final Executor executor;

    /*
     * Lock guarding access to the listener
     * */
    private final Object lock = new Object();

    /**
     * The listener to be notified when the task fails.
     */
    private OnFailureListener listener;

    /**
     * Create a new OnFailureDispatcher.
     *
     * @param executor The executor to dispatch the task.
     * @param listener The listener to be notified when the task fails.
     */
    public OnFailureDispatcher(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(OnFailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    static OnFailureListener getListener(OnFailureDispatcher dispatcher) {
        return dispatcher.listener;
    }

    /**
     * Handles the completion of a task.
     *
     * @param task The complete task
     */
    @Override
    public final void handleCompletion(Task task) {

        // If task is successful or canceled, do nothing
        if (task.isSuccessful() || task.isCanceled()) {
            // Handlers run only after completion, so a task that gets past this check holds an
            // exception.
            return;
        }

        // Task is unsuccessful/has exception
        synchronized (lock) {
            // If there is no listener, do nothing
            if (listener == null) {
                return;
            }
        }
        // The runnable reads the listener again under the same lock before calling it.
        executor.execute(new OnFailureRunnable(this, task));
    }
}
