package app.tasks.internal;

/**
 * Continuation to start next task
 *
 */
public interface Continuation {
    /**
     * Gets called when the {@link Task} completes.
     *
     * @param task The completed {@link Task}.
     */
    Object apply(Task task);
}
