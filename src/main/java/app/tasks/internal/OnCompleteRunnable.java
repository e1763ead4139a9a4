package app.tasks.internal;

final class OnCompleteRunnable implements Runnable {

    final OnCompleteDispatcher dispatcher;

    final Task task;

    /**
     * Create a new OnCompleteRunnable.
     *
     * @param dispatcher The dispatcher that listens for the task
     * @param task       The completed task.
     */
    OnCompleteRunnable(OnCompleteDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OnCompleteDispatcher.getLock(dispatcher)) {
            // Has to check again if the listener is null or not
            if (OnCompleteDispatcher.getListener(dispatcher) != null) {
                // Runs while the dispatcher lock is held, so one dispatcher's listener never runs
                // concurrently with itself.
                OnCompleteDispatcher.getListener(dispatcher).onComplete(task);
            }
        }
    }
}
