package app.tasks.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Implementation of {@link Task}
 *
 */
final class TaskImpl extends Task {

    /**
     * Mutex for synchronizing access to this {@link TaskImpl} object.
     */
    private final Object lock;

    /**
     * The queue of completion handlers for the task.
     */
    private final HandlerQueue handlers;

    /*
     * The following completion state is written while holding the above lock.
     */

    /**
     * True if this task has completed (successfully or not)
     */
    private boolean completed;

    /**
     * Set if this task is unsuccessful.
     */
    private Exception exception;

    /**
     * Set if this task is successful.
     */
    private Object result;

    /**
     * Set if this task is canceled
     */
    private volatile boolean canceled;

    TaskImpl() {
        lock = new Object();
        handlers = new HandlerQueue();
    }

    /**
     * Returns the result if the task is complete and successful; otherwise throws.
     *
     * @return the result of the task.
     * @throws CancellationException Thrown if the task was canceled.
     * @throws TaskRuntimeException  Thrown if the task failed.
     */
    @Override
    public final Object getResult() {
        // Checks run in a fixed order: incompleteness first, then cancellation as
        // CancellationException, then failure wrapped in TaskRuntimeException.
        synchronized (lock) {

            ensureComplete();
            ensureNotCanceled();

            if (exception != null) {
                // Wrapped so that callers get an unchecked exception. ContinueWithRunnable and
                // ContinueWithTaskRunnable unwrap it again.
                throw new TaskRuntimeException(exception);
            }
            return result;
        }
    }

    /**
     * Returns true if the task is complete, false otherwise.
     */
    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return completed;
        }
    }

    /**
     * Returns true if the task completed successfully, false otherwise.
     */
    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            // A task is successful when it is complete, not cancelled, and has not failed
            return completed && !canceled && exception == null;
        }
    }

    /**
     * Returns true if the task has been canceled.
     */
    @Override
    public final boolean isCanceled() {
        // Read without the lock because the field is volatile and is only ever set to true.
        return this.canceled;
    }

    /**
     * Returns the exception the task failed with, or {@code null} if there is none.
     *
     * @return The exception of the task.
     */
    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Add the specified listener using the default executor.
     *
     * @param listener The listener waiting for on completion notification.
     */
    @Override
    public final Task addOnCompleteListener(OnCompleteListener listener) {
        // The default listener runs on the main thread through a posted Handler message.
        return addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
    }

    /**
     * Add the specified listener using the specified executor.
     *
     * @param executor The executor to schedule the listener's completion.
     * @param listener The listener waiting for on completion notification.
     */
    @Override
    public final Task addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        // Enqueue first, then check completion. If the task completed in between, notifyIfComplete
        // drains the queue; if not, the completing thread will.
        handlers.enqueue(new OnCompleteDispatcher(executor, listener));
        notifyIfComplete();
        return this;
    }

    /**
     * Add the specified successful result listener using the specified executor.
     *
     * @param executor The executor to schedule the listener's completion on.
     * @param listener The success result listener.
     */
    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        handlers.enqueue(new OnSuccessDispatcher(executor, listener));
        notifyIfComplete();
        return this;
    }

    /**
     * Add the specified on failure listener using the specified executor.
     *
     * @param executor The executor to schedule the listener's completion on.
     * @param listener The failure exception callback.
     */
    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        handlers.enqueue(new OnFailureDispatcher(executor, listener));
        notifyIfComplete();
        return this;
    }

    /**
     * Add the specified on canceled listener using the specified executor.
     *
     * @param executor The executor to schedule the listener's completion on.
     * @param listener The cancellation callback.
     */
    @Override
    public final Task addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        handlers.enqueue(new OnCanceledDispatcher(executor, listener));
        notifyIfComplete();
        return this;
    }

    /**
     * Add the specified continuation task using the main thread executor.
     * The {@link Continuation} returns a {@link Task} whose outcome completes the new, created,
     * {@link TaskImpl}.
     *
     * @param continuation The continuation to run.
     */
    @Override
    public final Task continueWith(Continuation continuation) {
        // Delegates to continueWithTask, so this continuation has to return a Task whose outcome
        // becomes the result.
        return continueWithTask(TaskExecutors.mainThreadExecutor, continuation);
    }

    /**
     * Add the specified continuation using the specified executor.
     * The {@link Continuation} will be completed after this {@link TaskImpl} has completed, and the
     * result of the callback will be used to complete the new, created, {@link TaskImpl}.
     * <p>
     * If the callback throws an exception, then the new, created, {@link TaskImpl} will be complete
     * with that exception.
     * <p>
     * Unlike {@link TaskImpl#continueWithTask} if the callback returns a {@link TaskImpl} then
     * the returned {@link TaskImpl} result will not be waited upon.
     *
     * @param executor     The executor to run the continuation callback on.
     * @param continuation The continuation to run.
     */
    @Override
    public final Task continueWith(Executor executor, Continuation continuation) {
        // Returned while still pending. It completes after the continuation has run on the
        // executor.
        TaskImpl resultTask = new TaskImpl();
        handlers.enqueue(new ContinueWithHandler(executor, continuation, resultTask));
        notifyIfComplete();
        return resultTask;
    }

    /**
     * Add the specified continuation task using the specified executor.
     *
     * @param executor     The executor to run the continuation callback on.
     * @param continuation The continuation to run.
     */
    @Override
    public final Task continueWithTask(Executor executor, Continuation continuation) {
        TaskImpl resultTask = new TaskImpl();
        // Completes only when the Task returned by the continuation completes, not when the
        // continuation itself returns.
        handlers.enqueue(new ContinueWithTaskCompletion(executor, continuation, resultTask));
        notifyIfComplete();
        return resultTask;
    }

    /**
     * Attempts to complete the task by setting the successful result value if the task
     * hasn't been completed already.
     *
     * @param result The value to set as the result, or null to set no result.
     * @return true if the result was set successfully or false if the task was already completed
     * (with or without a successful result).
     */
    public final boolean trySetResult(Object result) {
        synchronized (lock) {
            // Fail if the task is already complete
            if (completed) {
                // A second completion is ignored here. setResult and setException throw instead.
                return false;
            }
            // Complete the task
            completed = true;
            this.result = result;
        }
        // Handlers run outside the task lock, so other threads are not blocked on this task while
        // the handlers run.
        handlers.drain(this);
        return true;
    }

    /**
     * Sets the result of the {@link TaskImpl} and marks the {@link TaskImpl} as
     * completed. All the completion handlers for the {@link TaskImpl} are executed
     * at this point. If the task is already complete, an exception is thrown.
     *
     * @param result the result to be set for the {@link TaskImpl}.
     */
    public final void setResult(Object result) {
        synchronized (lock) {
            // A completed task cannot be completed again. This throws the exception built by
            // TaskExceptions.forTask.
            ensureNotComplete();
            completed = true;
            this.result = result;
        }
        handlers.drain(this);
    }


    /**
     * Attempts to complete the task by setting an exception result if the task
     * hasn't been completed already.
     *
     * @param exception the error result to be set
     * @return {@code true} if the result was set successfully, or {@code false} if the task was already
     * completed (with or without a successful result).
     */
    public final boolean trySetException(Exception exception) {
        // Validated before any state changes, so a rejected call leaves the task pending.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            // Fail if the task is already complete
            if (completed) {
                return false;
            }
            // Complete the task
            completed = true;
            this.exception = exception;
        }
        handlers.drain(this);
        return true;
    }

    /**
     * Sets the exception result of the task. If the task is already complete, an
     * exception is thrown.
     *
     * @param exception the error result to be set
     */
    public final void setException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            ensureNotComplete();
            completed = true;
            this.exception = exception;
        }
        handlers.drain(this);
    }

    /**
     * Attempts to complete the task by marking it as canceled if the task hasn't been
     * completed already.
     *
     * @return true if the task has been marked as canceled, else false (if the task was already
     * completed/canceled).
     */
    public final boolean trySetCanceled() {
        synchronized (lock) {
            // Fail if the task is already complete
            if (completed) {
                return false;
            }
            // Complete the task
            completed = true;
            // Cancellation also sets completed, so isComplete is true and isSuccessful is false,
            // while result and exception stay null.
            canceled = true;
        }
        handlers.drain(this);
        return true;
    }

    /**
     * Runs the queued completion handlers if the task is already complete.
     */
    private void notifyIfComplete() {
        // Only the completed flag is read under this lock. drain uses the queue's own lock.
        synchronized (lock) {
            // Check if the task is already completed
            boolean isComplete = completed;
            if (!isComplete) {
                return;
            }
        }
        this.handlers.drain(this);
    }

    /**
     * Ensures the current task is completed
     */
    private void ensureComplete() {
        // Called from getResult while the task lock is held.
        Preconditions.checkState(completed, "Task is not yet complete");
    }

    /**
     * Ensures the current Task is not complete; throws the exception from
     * {@link TaskExceptions#forTask} otherwise.
     */
    private void ensureNotComplete() {
        if (completed) {
            throw TaskExceptions.forTask(this);
        }
    }

    /**
     * Ensures the current Task is not cancelled
     *
     * @throws CancellationException Thrown if the Task is already cancelled
     */
    private void ensureNotCanceled() {
        if (canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }

}
