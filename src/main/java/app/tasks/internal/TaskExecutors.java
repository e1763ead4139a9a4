package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Default executors used by tasks.
 */
public abstract class TaskExecutors {

    /**
     * Executes {@link Runnable}s on the UI thread.
     */
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * Runs tasks on the caller's thread.
     */
    static final Executor immediateExecutor = new ImmediateExecutor();

}
