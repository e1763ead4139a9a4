package app.tasks.internal;

/**
 * The result is null when the task was completed with a null result.
 */
public interface OnSuccessListener {
    /**
     * Called when a task has completed successfully.
     * If there is more than one listener added, there is no guarantee about the order in which
     * the successes will be triggered.
     *
     * @param result The result object from the task.
     */
    void onSuccess(Object result);
}
