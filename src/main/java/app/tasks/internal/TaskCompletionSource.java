package app.tasks.internal;

/**
 * Producer side of a task. The owner completes it, and consumers get the Task from getTask, which
 * declares no completion methods.
 */
public class TaskCompletionSource {

    private final TaskImpl task = new TaskImpl();

    /**
     * Completes the {@link Task} with the given result.
     *
     * @param result the result to be set for the {@link Task}.
     */
    public void setResult(Object result) {
        // Throws if the task is already complete. Use trySetResult when completion may race.
        task.setResult(result);
    }

    /**
     * Get the completable task represented by this TaskCompletionSource.
     */
    public Task getTask() {
        return task;
    }

    /**
     * Attempts to complete the task by setting an exception result if the task
     * hasn't been completed already.
     *
     * @param exception the error result to be set
     * @return {@code true} if the result was set successfully, or {@code false} if the task was already
     * completed (with or without a successful result).
     */
    public boolean trySetException(Exception exception) {
        // Returns false instead of throwing when the task has already completed.
        return task.trySetException(exception);
    }

    /**
     * Attempts to complete the task by setting the returned value if the task
     * hasn't been completed already.
     *
     * @param result The value returned.
     * @return true if the result was set successfully, or  false if the task was already completed
     * (with or without a successful result).
     */
    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }


    /**
     * Completes the task and sets the given exception as the error.
     *
     * @param exception the error result to be set.
     */
    public void setException(Exception exception) {
        task.setException(exception);
    }
}
