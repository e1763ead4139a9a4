package app.tasks.internal;

final class OnSuccessRunnable implements Runnable {

    final OnSuccessDispatcher dispatcher;

    final Task task;

    /**
     * Create a new OnSuccessRunnable.
     *
     * @param dispatcher The dispatcher that listens for the task
     * @param task       The completed task.
     */
    OnSuccessRunnable(OnSuccessDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OnSuccessDispatcher.getLock(dispatcher)) {
            // Has to check again if the listener is null or not
            if (OnSuccessDispatcher.getListener(dispatcher) != null) {
                // getResult does not throw here, because the dispatcher schedules this only after
                // isSuccessful returned true, and completion is final.
                OnSuccessDispatcher.getListener(dispatcher).onSuccess(task.getResult());
            }
        }

    }

}
