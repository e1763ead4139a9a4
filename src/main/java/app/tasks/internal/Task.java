package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Read side of an asynchronous operation that ends exactly once, in one of three states: success
 * with a result, failure with an exception, or cancellation. A canceled task counts as complete
 * but not successful. In TaskImpl, listeners and continuations added after completion still run.
 * Each call adds its own handler, so adding the same listener twice notifies it twice. In
 * TaskImpl, the one-argument continueWith runs as continueWithTask on the main-thread executor, so
 * its continuation has to return a Task.
 */
public abstract class Task {
    /**
     * Adds a listener that is called when the task completes.
     *
     * <p>This method is thread-safe. The {@linkplain OnCompleteListener callback}
     * will execute on the main thread.
     *
     * @param listener listener to be executed when the task has completed.
     * @return This task, for call chaining.
     */
    public abstract Task addOnCompleteListener(OnCompleteListener listener);

    /**
     * Adds a listener that is called when the task completes. The listener will be executed
     * on the given executor.
     *
     * <p>This method is thread-safe.
     *
     * @param executor Executor to run the listener on.
     * @param listener listener to be executed when the task has completed.
     * @return This task, for call chaining.
     */
    public abstract Task addOnCompleteListener(Executor executor, OnCompleteListener listener);

    /**
     * Returns the exception that caused the task to fail. Returns {@code null} if the
     * task has not completed or if the task completed successfully.
     */
    public abstract Exception getException();

    /**
     * Gets the result of the task, if it has already completed; otherwise throws.
     *
     * @return The result of the task, if it has already completed.
     * @throws RuntimeException If the task has not yet completed, was canceled or has failed.
     */
    public abstract Object getResult();

    /**
     * Returns true if the task is complete. A task is complete if it was
     * successful, canceled, or if it failed.
     */
    public abstract boolean isComplete();

    /**
     * Returns {@code true} if the task is canceled.
     */
    public abstract boolean isCanceled();

    /**
     * Determines if the task succeeded or failed. If the task
     * canceled, this method returns {@code false}.
     *
     * @return {@code true} if the task is successful, {@code false} otherwise.
     * Also returns {@code false} if the task has not yet completed.
     */
    public abstract boolean isSuccessful();

    /**
     * Adds a continuation task that is called on the main thread when the task completes.
     *
     * @param continuation A continuation to run when the task completes. It returns the
     *                     {@link Task} whose outcome completes the returned task.
     * @return A {@link Task} that completes with the outcome of the task returned by the
     * {@link Continuation}.
     */
    public abstract Task continueWith(Continuation continuation);

    /**
     * Adds a continuation that is called when the task completes.
     *
     * <p>Once the task completes, the {@linkplain Continuation callback} runs on the given
     * executor.
     *
     * <p>This method is thread-safe. Note however, that if the continuation is attached with a custom
     * {@linkplain Executor executor} that uses multiple threads, the continuation callback may not
     * run on the same thread as when the task is completed.
     *
     * @param executor     Executor to run the callback on.
     * @param continuation A continuation to run when the task completes. The result of this
     *                     continuation will be used as the result of the task returned.
     * @return A {@link Task} that completes when the provided continuation has been run and
     * completed. The provided result will be the result of the {@link Continuation}.
     */
    public abstract Task continueWith(Executor executor, Continuation continuation);

    /**
     * Adds a continuation task that is called when the task completes.
     *
     * <p>Once the task completes, the {@linkplain Continuation callback} runs on the given
     * executor.
     *
     * <p>This method is thread-safe. Note however, that if the continuation is attached with a custom
     * {@linkplain Executor executor} that uses multiple threads, the {@link Task} returned by the
     * continuation callback may not run on the same thread as when the task is completed.
     *
     * @param executor     the executor to run the continuation callback on.
     * @param continuation a continuation to run when the task completes.
     * @return a new task with result determined by the provided continuation.
     */
    public abstract Task continueWithTask(Executor executor, Continuation continuation);

    /**
     * Adds a listener that is called if the task fails. Requires use of a custom
     * {@link Executor}.
     *
     * <p>This method is thread-safe. Note however, if a custom {@link Executor} with multiple
     * threads is used, the listener may not run on the same thread as when the task is completed.
     *
     * @param executor Executor to run the listener on.
     * @param listener listener to be executed if the task fails.
     * @return This task, for call chaining.
     */
    public abstract Task addOnFailureListener(Executor executor, OnFailureListener listener);

    /**
     * Adds a listener that is called if the task succeeds. Requires use of a custom
     * {@link Executor}.
     *
     * <p>This method is thread-safe. Note however, if a custom {@link Executor} with multiple
     * threads is used, the listener may not run on the same thread as when the task is completed.
     *
     * @param executor Executor to run the listener on.
     * @param listener listener to be executed if the task succeeds.
     * @return This task, for call chaining.
     */
    public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener listener);

    /**
     * Adds a listener that is called if the task is canceled. Requires use of a custom
     * {@link Executor}.
     *
     * <p>This method is thread-safe. Note however, if a custom {@link Executor} with multiple
     * threads is used, the listener may not run on the same thread as when the task is completed.
     *
     * @param executor        Executor to run the listener on.
     * @param listener        listener to be executed if the task is canceled.
     * @return This task, for call chaining.
     */
    public abstract Task addOnCanceledListener(Executor executor, OnCanceledListener listener);
}
