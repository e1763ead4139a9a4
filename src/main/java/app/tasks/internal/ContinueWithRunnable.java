/*
 * Runs a continuation once its source task has finished. The handler's result task then completes
 * with the continuation's return value, its exception, or a cancellation.
 */
package app.tasks.internal;

final class ContinueWithRunnable implements Runnable {

    final Task task;
    final ContinueWithHandler handler;

    ContinueWithRunnable(ContinueWithHandler handler, Task task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled source skips the continuation entirely.
        if (task.isCanceled()) {
            ContinueWithHandler.getResultTask(handler).trySetCanceled();
            return;
        }

        Object result;
        try {
            result = ContinueWithHandler.getContinuation(handler).apply(task);
        } catch (TaskRuntimeException e) {
            // This unwraps the TaskRuntimeException that getResult throws on a failed task, so the
            // original failure carries through. A non-Exception cause keeps the wrapper.
            if (e.getCause() instanceof Exception) {
                ContinueWithHandler.getResultTask(handler).setException(( Exception )e.getCause());
            }
            else {
                ContinueWithHandler.getResultTask(handler).setException(e);
            }
            return;
        } catch (Exception e) {
            ContinueWithHandler.getResultTask(handler).setException(e);
            return;
        }

        ContinueWithHandler.getResultTask(handler).setResult(result);
    }
}
