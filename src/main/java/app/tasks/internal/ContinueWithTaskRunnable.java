/*
 * Runs a continuation that returns another Task, then attaches the owner as that task's success,
 * failure and cancel listener so the owner completes the result task. Unlike the plain variant, a
 * canceled source still reaches the continuation.
 */
package app.tasks.internal;

import java.util.concurrent.Executor;

final class ContinueWithTaskRunnable implements Runnable {
    final Task task;
    final ContinueWithTaskCompletion owner;

    ContinueWithTaskRunnable(ContinueWithTaskCompletion owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {

        Task result;
        try {
            result = (Task) ContinueWithTaskCompletion.getContinuation(owner).apply(task);
        } catch (TaskRuntimeException e) {
            // Unwraps the getResult wrapper so the original failure is kept.
            if (e.getCause() instanceof Exception) {
                ContinueWithTaskCompletion.getResultTask(owner).setException(( Exception )e.getCause());
            }
            else {
                ContinueWithTaskCompletion.getResultTask(owner).setException(e);
            }
            return;
        } catch (Exception e) {
            ContinueWithTaskCompletion.getResultTask(owner).setException(e);
            return;
        }

        // A null task has nothing to listen to, so it is reported as a failure.
        if (result == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // Forward the outcome of the returned task to the result task.
        Executor executor = TaskExecutors.immediateExecutor;
        // The immediate executor forwards the outcome on whichever thread completes the returned
        // task.
        result.addOnSuccessListener(executor, owner);
        result.addOnFailureListener(executor, owner);
        result.addOnCanceledListener(executor, owner);
    }
}
