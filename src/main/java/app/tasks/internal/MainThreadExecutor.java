package app.tasks.internal;

import android.os.Handler;
import android.os.Looper;

import app.ipc.LooperHandler;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} which runs work on the android's main thread.
 */
final class MainThreadExecutor implements Executor {

    private final Handler handler = new LooperHandler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // Handler.post always queues the command, so it runs later even when called from the main
        // thread.
        handler.post(command);
    }
}
