package app.tasks.internal;

/**
 * Receives the failed task's exception. A canceled task never reaches this listener.
 */
public interface OnFailureListener {
    /**
     * Called if the task fails.
     * If there is more than one listener added, there is no guarantee about the order in which
     * the failures will be triggered.
     *
     * @param e An Exception object that contains information about the failure.
     */
    void onFailure(Exception e);
}
