package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Passes a successful task to one listener. Failed and canceled tasks are dropped here.
 */
final class OnSuccessDispatcher implements CompletionHandler {

    /**
     * The executor to dispatch the task.
     */
    private final Executor executor;

    /*
     * Lock guarding access to the listener
     */
    private final Object lock = new Object();

    /**
     * The listener to be notified when the task succeeds.
     */
    private OnSuccessListener listener;

    /**
     * Create a new OnSuccessDispatcher.
     *
     * @param executor The executor to dispatch the task.
     * @param listener The listener to be notified when the task succeeds.
     */
    public OnSuccessDispatcher(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(OnSuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    static OnSuccessListener getListener(OnSuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }

    /**
     * Handle the completion of a task.
     *
     * @param task The completed task.
     */
    @Override
    public final void handleCompletion(Task task) {
        // isSuccessful is false for a canceled task as well, so this one check excludes both
        // failure and cancellation.
        boolean isSuccessful = task.isSuccessful();

        // If task is unsuccessful/has exception, do nothing
        if (!isSuccessful) {
            return;
        }

        // task is successful
        synchronized (lock) {
            // If there is no listener, do nothing
            if (listener == null) {
                return;
            }
        }
        // OnSuccessRunnable repeats the null check under the lock before calling the listener.
        executor.execute(new OnSuccessRunnable(this, task));

    }

}
