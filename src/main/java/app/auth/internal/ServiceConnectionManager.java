/*
 * Shares one ServiceConnectionHolder per equal ServiceBindRequest among the connections that bind
 * it, under a lock on the holders map. bindImpl creates and binds a holder, or joins an existing
 * one. unbindImpl removes a connection and, once none remain, posts a delayed message 0. Message 1
 * turns a bind still waiting in state 3 into a disconnect.
 */
package app.auth.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * The ConnectionManager in use: one ServiceConnectionHolder per bind request, shared by the clients
 * that bind it. A binding left without clients is unbound after unbindDelay; a bind that gets no
 * answer within bindTimeout is reported as disconnected.
 */
final class ServiceConnectionManager extends ConnectionManager implements Handler.Callback {

    /**
     * Keyed by request equality. This map is also the lock for all holder access here, and getLock
     * exposes it.
     */
    private final HashMap<ServiceBindRequest, ServiceConnectionHolder> holders = new HashMap<>();
    private final Context context;
    private volatile Handler handler;
    private final Connector connector;
    private final long unbindDelay;
    private final long bindTimeout;

    ServiceConnectionManager(Context context, Looper looper) {
        // The application context is kept, so a long-lived manager does not hold onto an activity.
        this.context = context.getApplicationContext();
        this.handler = new app.ipc2.MessageHandler(looper, this);
        this.connector = Connector.getInstance();
        // 5000 ms: a client that unbinds and binds again within 5 seconds reuses the live binding.
        this.unbindDelay = 5000;
        // 300000 ms, which is 5 minutes.
        this.bindTimeout = 300000;
    }

    @Override
    protected final boolean bindImpl(ServiceBindRequest request, ServiceConnection connection, String clientName, Executor executor) {
        boolean bound;
        synchronized (this.holders) {
            ServiceConnectionHolder holder = this.holders.get(request);
            if (holder == null) {
                holder = new ServiceConnectionHolder(this, request);
                holder.addConnection(connection, connection, clientName);
                holder.bind(clientName, executor);
                this.holders.put(request, holder);
            } else {
                // Joining a holder cancels any delayed unbind that unbindImpl queued for this
                // request.
                this.handler.removeMessages(0, request);
                if (holder.hasConnection(connection)) {
                    throw new IllegalStateException("Trying to bind a GmsServiceConnection that was already connected before.  config=" + request);
                }
                holder.addConnection(connection, connection, clientName);
                int state = holder.getState();
                // In state 1 the new connection is told at once, with the holder's component and
                // binder. In state 2 the holder binds again. Any other state starts nothing here.
                if (state == 1) {
                    connection.onServiceConnected(holder.getComponentName(), holder.getBinder());
                } else if (state == 2) {
                    holder.bind(clientName, executor);
                }
            }
            bound = holder.isBound();
        }
        return bound;
    }

    @Override
    protected final void unbindImpl(ServiceBindRequest request, ServiceConnection connection, String clientName) {
        synchronized (this.holders) {
            ServiceConnectionHolder holder = this.holders.get(request);
            // Unbinding a request that was never bound, or a connection that is not on its holder,
            // throws instead of being ignored.
            if (holder == null) {
                throw new IllegalStateException("Nonexistent connection status for service config: " + request);
            }
            if (!holder.hasConnection(connection)) {
                throw new IllegalStateException("Trying to unbind a GmsServiceConnection  that was not bound before.  config=" + request);
            }
            holder.removeConnection(connection, clientName);
            if (holder.isConnectionsEmpty()) {
                // The request travels as the message obj, so handleMessage can find the holder
                // again after the delay.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(0, request), this.unbindDelay);
            }
        }
    }

    /**
     * what 0: unbind a binding that is still without clients; what 1: a bind timed out.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 0) {
            synchronized (this.holders) {
                ServiceBindRequest request = (ServiceBindRequest) msg.obj;
                ServiceConnectionHolder holder = this.holders.get(request);
                // A client may have joined during the delay, so the holder is checked again; only
                // an empty one is unbound and removed from the map.
                if (holder != null && holder.isConnectionsEmpty()) {
                    if (holder.isBound()) {
                        holder.unbind("GmsClientSupervisor");
                    }
                    this.holders.remove(request);
                }
            }
            return true;
        }
        if (what != 1) {
            return false;
        }
        synchronized (this.holders) {
            ServiceBindRequest request = (ServiceBindRequest) msg.obj;
            ServiceConnectionHolder holder = this.holders.get(request);
            // Only a holder still in state 3 when the timeout fires is treated as disconnected.
            if (holder != null && holder.getState() == 3) {
                Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback " + request, new Exception());
                ComponentName componentName = holder.getComponentName();
                if (componentName == null) {
                    // When the holder has no component name, a placeholder built from this package
                    // and "unknown" is passed instead.
                    componentName = new ComponentName(this.context.getPackageName(), "unknown");
                }
                holder.onServiceDisconnected(componentName);
            }
        }
        return true;
    }

    static Handler getHandler(ServiceConnectionManager manager) {
        return manager.handler;
    }

    static Connector getConnector(ServiceConnectionManager manager) {
        return manager.connector;
    }

    static Context getComponentKey(ServiceConnectionManager manager) {
        return manager.context;
    }

    static Object getLock(ServiceConnectionManager manager) {
        return manager.holders;
    }

    static long getBindTimeout(ServiceConnectionManager manager) {
        return manager.bindTimeout;
    }
}
