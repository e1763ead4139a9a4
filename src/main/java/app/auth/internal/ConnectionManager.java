package app.auth.internal;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class ConnectionManager {

    /**
     * Guards lazy creation of handlerThread and instance. Each is created at most once.
     */
    private static final Object lock = new Object();
    static HandlerThread handlerThread;
    private static int clientVersion = 4225;
    private static boolean useHandlerThread;
    private static ServiceConnectionManager instance;

    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread != null) return handlerThread;
            else {
                handlerThread = new HandlerThread("GoogleApiHandler", 9);
                // The thread is started before it is returned, so callers' getLooper() returns a
                // looper instead of null.
                handlerThread.start();
                return handlerThread;
            }
        }
    }

    public static int getClientVersion() {
        return clientVersion;
    }

    /**
     * The first call fixes the instance. The application context is kept so no shorter-lived
     * context is held. Contexts passed later are ignored.
     */
    public static ConnectionManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                ServiceConnectionManager connectionHandler;
                Context appContext = context.getApplicationContext();
                Looper looper;
                if (useHandlerThread)
                    looper = getHandlerThread().getLooper();
                else
                    looper = context.getMainLooper();
                connectionHandler = new ServiceConnectionManager(appContext, looper);
                instance = connectionHandler;
            }
        }
        return instance;
    }

    protected abstract boolean bindImpl(ServiceBindRequest request, ServiceConnection connection, String clientName, Executor executor);

    protected abstract void unbindImpl(ServiceBindRequest request, ServiceConnection connection, String clientName);

    public final boolean bindService(ServiceBindRequest request, ServiceConnection connection, String clientName, Executor executor) {
        return bindImpl(request, connection, clientName, executor);
    }

    /**
     * Each call builds a new request from these arguments and hands it to unbindImpl with the same
     * connection and clientName.
     */
    public final void unbindService(String action, String packageName, int flags, ServiceConnection connection, String clientName, boolean flag) {
        ServiceBindRequest request = new ServiceBindRequest(action, packageName, flags, flag);
        unbindImpl(request, connection, clientName);
    }

}
