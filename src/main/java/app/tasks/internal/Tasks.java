package app.tasks.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class Tasks {

    /**
     * Returns a Task that is already completed with the value provided as its result.
     */
    public static Task forResult(Object result) {
        // The task is complete before it is returned, so any listener added later is dispatched at
        // once.
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    /**
     * Creates a {@link Task} that will be fulfilled when the provided {@link Callable} finishes.
     * <p/>
     * <p>This task will be fulfilled with the return value of the {@link Callable} if the callback
     * succeeds. If the callback throws an exception, the task will be fulfilled with that exception.
     *
     * @param executor Either a background executor, an executor which runs work on the application's
     *                 main thread (see {@link TaskExecutors#mainThreadExecutor}, or an executor from
     *                 {@link TaskExecutors}. It must not be null.
     * @see Callable
     */
    public static Task callAsync(Executor executor, Callable callable) {
        // Both arguments are checked before a task exists, so a bad call never yields a task that
        // stays pending.
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");

        TaskImpl task = new TaskImpl();
        // With the immediate executor, the callable runs on this thread and the returned task is
        // already complete.
        executor.execute(new CallableRunnable(task, callable));
        return task;
    }

    /**
     * Returns a Task that is already completed with the exception provided as its failure.
     */
    public static Task forException(Exception e) {
        TaskImpl task = new TaskImpl();
        task.setException(e);
        return task;
    }
}
