package app.tasks.internal;

/**
 * Builds the exception thrown when a completed task is completed again.
 */
final class TaskExceptions {

    private TaskExceptions() {
    }

    /**
     * Returns an IllegalStateException that names how the task already completed, with the
     * task's failure, if any, as its cause.
     *
     * @param task the task that is already complete.
     */
    static IllegalStateException forTask(Task task) {
        if (!task.isComplete()) {
            return new IllegalStateException("TaskExceptions.forTask can only be used with a completed Task.");
        }
        Exception exception = task.getException();
        String outcome;
        if (exception != null) {
            outcome = "failure";
        } else if (task.isSuccessful()) {
            outcome = "result " + task.getResult();
        } else if (task.isCanceled()) {
            outcome = "cancellation";
        } else {
            outcome = "unknown issue";
        }
        return new IllegalStateException("Complete with: " + outcome, exception);
    }
}
