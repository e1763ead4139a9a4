package app.tasks.internal;

/**
 * Called for every outcome, including cancellation. Check isSuccessful or isCanceled first,
 * because getResult throws otherwise.
 */
public interface OnCompleteListener {
    /**
     * Called when a task is complete.  If the associated {@link Task}
     * had succeeded, {@link Task#getResult()} will return a result. Otherwise
     * {@link Task#getException()} will provide more information about a failure.
     * If there is more than one listener added, there is no guarantee about the order in which
     * the completions will be triggered.
     *
     * @param task The completed task
     */
    void onComplete(Task task);
}
