/*
 * Shares one service binding among several ServiceConnection callers that use the same
 * ServiceBindRequest. bind asks the owner's connector to bind and, on success, posts a delayed
 * message 1 keyed by the request as a timeout. Both service callbacks cancel that message, cache
 * the binder and component name, and relay the event to each registered connection while holding
 * the owner's lock. state is 2 when unbound or disconnected, 3 while binding and 1 once connected.
 * unbind cancels the timeout, unbinds and resets the state to 2.
 */
package app.auth.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

final class ServiceConnectionHolder implements ServiceConnection, ConnectionStateListener {

	/**
	 * Supplies the lock, handler, connector, component key and bind timeout through
	 * ServiceConnectionManager's static accessors.
	 */
	final ServiceConnectionManager owner;

	// supplies the intent and flags used to bind the service
	private final ServiceBindRequest key;

	/**
	 * Maps each caller's connection to the target that receives relayed callbacks. Lookups and
	 * removal use the key, while relays iterate over the values.
	 */
	private final Map connections;

	private int state;

	private boolean bound;

	private IBinder binder;

	private ComponentName componentName;

	public ServiceConnectionHolder(ServiceConnectionManager owner, ServiceBindRequest key) {
		this.owner = owner;
		this.key = key;
		this.connections = new HashMap();
		// Starts in state 2, the unbound state.
		this.state = 2;
	}

	public final IBinder getBinder() {
		return binder;
	}

	public final boolean isConnectionsEmpty() {
		return connections.isEmpty();
	}

	public final void removeConnection(ServiceConnection connection, String tag) {
		this.connections.remove(connection);
	}

	public final void unbind(String tag) {
		ServiceConnectionManager.getHandler(owner).removeMessages(1, key);
		Connector connector = ServiceConnectionManager.getConnector(owner);
		connector.unbindService(ServiceConnectionManager.getComponentKey(owner), this);
		this.bound = false;
		this.state = 2;
	}

	public final int getState() {
		return state;
	}

	public final boolean hasConnection(ServiceConnection connection) {
		return this.connections.containsKey(connection);
	}

	// caches the binder and component name and forwards to all registered connections
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		synchronized(ServiceConnectionManager.getLock(owner)) {
			ServiceConnectionManager.getHandler(owner).removeMessages(1, key);
			this.binder = binder;
			this.componentName = componentName;
			Iterator iterator = this.connections.values().iterator();

			while(iterator.hasNext()) {
				ServiceConnection connection = (ServiceConnection)iterator.next();
				connection.onServiceConnected(componentName, binder);
			}

			// The connected state is set after every relay, still inside the lock.
			state = 1;
		}
	}

	// clears the cached binder and forwards to all registered connections
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		synchronized(ServiceConnectionManager.getLock(owner)) {
			ServiceConnectionManager.getHandler(owner).removeMessages(1, key);
			this.binder = null;
			this.componentName = componentName;
			Iterator iterator = this.connections.values().iterator();

			while(iterator.hasNext()) {
				ServiceConnection connection = (ServiceConnection)iterator.next();
				connection.onServiceDisconnected(componentName);
			}

			state = 2;
		}
	}

	public final void addConnection(ServiceConnection connection, ServiceConnection target, String buildFlavor) {
		this.connections.put(connection, target);
	}

	public final void bind(String buildFlavor, Executor executor) {
		// Moves to state 3 before asking the connector, so getState reports binding while the bind
		// is in progress.
		this.state = 3;

		ServiceConnectionManager owner = this.owner;

		this.bound = ServiceConnectionManager.getConnector(owner).bindService(ServiceConnectionManager.getComponentKey(owner), buildFlavor, this.key.getIntent(ServiceConnectionManager.getComponentKey(owner)), this, this.key.getFlags(), executor);
		if(this.bound) {
			// a delayed message marks the bind attempt as timed out
			Message msg = ServiceConnectionManager.getHandler(this.owner).obtainMessage(1, key);
			ServiceConnectionManager.getHandler(this.owner).sendMessageDelayed(msg, ServiceConnectionManager.getBindTimeout(this.owner));
		}
		else {
			// On a failed bind, the state returns to 2 and the connector is still asked to unbind.
			// Any IllegalArgumentException from that unbind is ignored.
			this.state = 2;

			try {
				ServiceConnectionManager manager = this.owner;
				ServiceConnectionManager.getConnector(manager).unbindService(ServiceConnectionManager.getComponentKey(manager), this);
			} catch(IllegalArgumentException e) {

			}

		}
	}

	public final boolean isBound() {
		return this.bound;
	}

	public final ComponentName getComponentName() {
		return this.componentName;
	}

}
