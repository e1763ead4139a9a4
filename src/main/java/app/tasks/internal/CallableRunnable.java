/*
 * Runs a Callable on whatever executor receives it, then completes the paired TaskImpl with the
 * returned value or the thrown failure.
 */
package app.tasks.internal;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {
    final Callable callable;
    /**
     * The task completed with the outcome of the callable
     */
    final TaskImpl taskSource;

    CallableRunnable(TaskImpl taskSource, Callable callable) {
        this.taskSource = taskSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            taskSource.setResult(callable.call());
        } catch (Exception e) {
            taskSource.setException(e);
        } catch (Throwable t) {
            // setException takes only an Exception, so errors and other throwables are wrapped.
            taskSource.setException(new RuntimeException(t));
        }
    }

}
