package app.tasks.internal;

/**
 * Takes no arguments, so it only learns that cancellation happened.
 */
public interface OnCanceledListener {
    /**
     * Called when a task is canceled.
     * If there is more than one listener added, there is no guarantee about the order the
     * cancellations will be triggered.
     *
     */
    void onCanceled();
}
