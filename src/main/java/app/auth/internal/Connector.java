/*
 * Starts and stops service bindings through a Context, using one shared instance. When an executor
 * is given, the executor-taking bindService is called instead of the plain form.
 */
package app.auth.internal;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Binds and unbinds services through the context.
 */
final class Connector {

    private static final Connector INSTANCE = new Connector();

    static Connector getInstance() {
        return INSTANCE;
    }

    public final boolean bindService(Context context, String clientName, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        // A null intent is refused with a warning that names the client, and the bind is reported
        // as failed.
        if (intent == null) {
            Log.w("ConnectionTracker", "trying to bind null intent: " + clientName);
            return false;
        }
        if (executor != null) {
            // This overload delivers the connection callbacks on the given executor; without one,
            // the three-argument form is used.
            return context.bindService(intent, flags, executor, connection);
        }
        return context.bindService(intent, connection, flags);
    }

    public final void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
