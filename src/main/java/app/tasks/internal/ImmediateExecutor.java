package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * An executor that runs work on the caller's thread.
 */
final class ImmediateExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        // Runs synchronously, so an exception from the command reaches the caller of execute.
        command.run();
    }
}
