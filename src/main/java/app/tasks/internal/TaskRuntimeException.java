package app.tasks.internal;

/**
 * Wraps a task's failure so that getResult can throw it unchecked.
 */
public class TaskRuntimeException extends RuntimeException {

    /**
     * Constructs a new TaskRuntimeException.
     *
     * @param cause the cause (which is saved for later retrieval by the #getCause() method).
     */
    public TaskRuntimeException(Throwable cause) {
        super(cause);
    }
}
