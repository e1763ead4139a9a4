package app.tasks.internal;

/**
 * Calls the listener while holding the dispatcher lock, so calls on one dispatcher never overlap.
 */
final class CancelDispatchRunnable implements Runnable {

    final OnCanceledDispatcher dispatcher;

    /**
     * Create a new CancelDispatchRunnable.
     *
     * @param dispatcher The dispatcher that listens for the task
     */
    CancelDispatchRunnable(OnCanceledDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        synchronized (OnCanceledDispatcher.getLock(dispatcher)) {
            // Has to check again if the listener is null or not
            if (OnCanceledDispatcher.getListener(dispatcher) != null) {
                OnCanceledDispatcher.getListener(dispatcher).onCanceled();
            }
        }

    }
}
