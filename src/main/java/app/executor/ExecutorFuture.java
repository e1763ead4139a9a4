/*
 * Declares a Future that can also run a Runnable on a given Executor.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutorFuture extends Future {

    void execute(Runnable runnable, Executor executor);
}
