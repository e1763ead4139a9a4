/*
 * Wraps Executors.defaultThreadFactory, keeping its thread settings but naming each new thread
 * ScionFrontendApi.
 */
package analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class FrontendThreadFactory
    implements ThreadFactory
{

    private final ThreadFactory delegate = Executors.defaultThreadFactory();

    FrontendThreadFactory(AppAnalytics analytics)
    {
    }

    @Override
    public final Thread newThread(Runnable runnable)
    {
        // The delegate supplies the thread group, normal priority and non-daemon status; only the
        // name changes.
        Thread thread = delegate.newThread(runnable);
        thread.setName("ScionFrontendApi");
        return thread;
    }
}
