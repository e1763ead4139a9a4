package app.tasks.internal;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A class that holds the completion handlers of a {@link TaskImpl} and runs them upon the task's
 * completion.
 *
 */
final class HandlerQueue {

    /**
     * The queue of completion handlers for the task.
     */
    private Queue handlers;

    /**
     * Whether or not the queue is being drained.
     */
    private boolean draining;

    /*
     * Lock to sync task completion and listener addition
     */
    private final Object lock = new Object();

    /**
     * Enqueues a new handler on the handler queue.
     *
     * @param handler The new completion handler to be added to the queue.
     */
    public final void enqueue(CompletionHandler handler) {
        // Creates the queue only on first use, so a task that never gets a handler allocates none.
        synchronized (lock) {
            if (handlers == null) {
                handlers = new ArrayDeque();
            }
            handlers.add(handler);
        }
    }

    /**
     * Runs and removes all queued handlers for the given task, unless another thread is
     * already draining the queue.
     *
     * @param task the TaskImpl object to drain.
     */
    public final void drain(Task task) {
        synchronized (lock) {
            // Some other thread is draining the queue or handlers is null, there is no value in mutating
            // or managing the queue.
            if (handlers == null || draining) {
                return;
            }
            // Only one thread drains at a time. A handler enqueued meanwhile is picked up by the
            // thread that is already draining.
            draining = true;
        }

        // Drain the queue
        while (true) {
            CompletionHandler handler;
            synchronized (lock) {
                // Each handler is polled under the lock but run outside it, so other threads can
                // enqueue while a handler runs.
                handler = (CompletionHandler) handlers.poll();
                if (handler == null) {
                    // Cleared in the same locked block that found the queue empty. A handler
                    // enqueued after this point therefore starts a new drain, and none is lost.
                    draining = false;
                    return;
                }
            }
            handler.handleCompletion(task);
        }

    }
}
