/*
 * Manages a bound connection to a remote service through the state codes 1 to 5.
 * checkAvailabilityAndConnect or connect installs progress callbacks and moves to state 2, where
 * setState binds through ConnectionManager with a new ConnectionRecord; when
 * ConnectionResultHandler is told of success it calls getRemoteService, which sends a request to
 * the service broker. Failures, suspensions and init results are posted to the handler as messages
 * stamped with connectionSequence, which disconnect and a rebind over a live record advance. State
 * and service are guarded by connectionStateLock and the broker by brokerLock, and the static
 * accessors let classes in the package read and change these fields.
 */
package app.auth.internal;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GmsClient {
    /**
     * State codes follow the names dump prints: 1 DISCONNECTED, 2 REMOTE_CONNECTING, 3
     * LOCAL_CONNECTING, 4 CONNECTED, 5 DISCONNECTING; only 1, 4 and 5 have constants, and the rest
     * of the class uses the literals.
     */
    public static final int CONNECT_STATE_CONNECTED                          = 4;
    public static final int CONNECT_STATE_DISCONNECTED                       = 1;
    public static final int CONNECT_STATE_DISCONNECTING                      = 5;
    /**
     * Account name that getRemoteService puts in the request, with type "com.google", when sign-in
     * is required but getAccount returns null.
     */
    public static final String DEFAULT_ACCOUNT = "<<default account>>";
    public static final String KEY_PENDING_INTENT = "pendingIntent";
    private final Context context;
    private final Looper looper;
    private final ConnectionManager connectionSupervisor;
    private final com.google.android.gms.common.GoogleApiAvailabilityLight availabilityChecker;
    /**
     * Handler bound to the client's looper; asynchronous outcomes are posted here with a what code
     * per event: 1 init complete, 3 failure report, 4 and 5 service lost, 6 suspended, 7 error.
     */
    final Handler handler;
    private final int gCoreServiceId;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final String serviceAction;
    /**
     * Reason passed to disconnect(String); volatile so other threads read the latest value, and
     * plain disconnect() leaves it as it was.
     */
    private volatile String lastDisconnectMessage;
    private final Object connectionStateLock;
    private final Object brokerLock;
    /**
     * Callbacks still in flight; access is guarded by synchronizing on the list itself, and
     * disconnect cancels every entry and empties it.
     */
    private final ArrayList pendingCallbacks;
    /**
     * One of the state codes 1 to 5; outside the constructor it is read and written only while
     * holding connectionStateLock.
     */
    private int connectState;
    private com.google.android.gms.common.ConnectionResult connectionResult;
    /**
     * Set to true once a local connection is reported lost in postServiceUnavailable, after which
     * canConnectLocally returns false; nothing in this class sets it back.
     */
    private boolean connectingLocally;
    private volatile ConnectionInfo connectionInfo;
    /**
     * Identifies the current connection attempt: disconnect and a rebind over a live record
     * increment it, and messages and callbacks capture its value when they are created.
     */
    protected AtomicInteger             connectionSequence;
    private IInterface service;
    private AccountCallback serviceBroker;
    /**
     * Package, action, bind flags and lookup flag of the current binding, chosen in setState;
     * unbinding does not clear it, so getEndpointPackageName also checks isConnected.
     */
    ConfigEntry serviceInfo;
    protected ConnectionProgressCallbacks connectionProgressCallbacks;
    /**
     * Record handed to bindService; set on each bind in setState and cleared when state 1 unbinds
     * it.
     */
    private ConnectionRecord connectionRecord;
    /**
     * These timestamps are wall-clock milliseconds and stay 0 until the matching event happens,
     * which is how dump knows to skip them.
     */
    private int lastSuspendedCause;
    private long lastSuspendedTime;
    private int lastFailedStatus;
    private long lastFailedTime;
    private long lastConnectedTime;
    private volatile String attributionTag;
    /**
     * Shared zero-length array sent as the request's features and returned by getApiFeatures by
     * default.
     */
    private static final com.google.android.gms.common.Feature[] EMPTY_FEATURES = new com.google.android.gms.common.Feature[0];
    public static final String[] GOOGLE_PLUS_REQUIRED_FEATURES = new String[]{"service_esmobile", "service_googleme"};

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int i);
    }

    public interface ConnectionProgressCallbacks {
        void onComplete(com.google.android.gms.common.ConnectionResult connectionResult);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult);
    }

    /**
     * Class that canConnectLocally tries to load to test whether a local service is present; dump
     * also prints it beside the service binder.
     */
    protected abstract String getServiceClassName();

    /**
     * Action bound for remote connections; setState builds the remote ConfigEntry from it.
     */
    protected abstract String getServiceDescriptor();

    /**
     * Extras attached to every getRemoteService request; an empty Bundle unless overridden.
     */
    protected Bundle createServiceRequestBundle() {
        return new Bundle();
    }

    /**
     * Runs inside setState with connectionStateLock held, when the state becomes 4; the base
     * version only records the connect time for dump.
     */
    protected void onConnectedLocked(IInterface service) {
        this.lastConnectedTime = System.currentTimeMillis();
    }

    /**
     * Stores the failure's error code and time; dump prints the code through CommonStatusCodes.
     */
    protected void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        this.lastFailedStatus = connectionResult.getErrorCode();
        this.lastFailedTime = System.currentTimeMillis();
    }

    /**
     * Stores the suspension cause and time; dump names causes 1 to 3 and prints any other value as
     * a number.
     */
    protected void onConnectionSuspended(int cause) {
        this.lastSuspendedCause = cause;
        this.lastSuspendedTime = System.currentTimeMillis();
    }

    /**
     * Checks that Google Play services meets getMinApkVersion before binding. A non-zero status
     * forces state 1, which also unbinds any live record, and then posts a failure message
     * carrying that status; status 0 goes on to a normal connect. Both paths install a new
     * ConnectionResultHandler as the progress callbacks.
     */
    public void checkAvailabilityAndConnect() {
        int status = this.availabilityChecker.isGooglePlayServicesAvailable(this.context, getMinApkVersion());
        if (status != 0) {
            setState(1, null);
            reportConnectionFailed(new ConnectionResultHandler(), status, null);
            return;
        }
        connect(new ConnectionResultHandler());
    }

    /**
     * Null callbacks fail the check before anything changes; otherwise the callbacks are stored
     * and setState(2) starts the remote bind.
     */
    public void connect(ConnectionProgressCallbacks connectionProgressCallbacks) {
        Preconditions.checkNotNull(connectionProgressCallbacks, "Connection progress callbacks cannot be null.");
        this.connectionProgressCallbacks = connectionProgressCallbacks;
        setState(2, null);
    }

    /**
     * Posts message 3 with the current sequence as arg1, the result code as arg2 and the optional
     * resolution intent as the object, so the failure is delivered later on the handler's looper
     * rather than within this call.
     */
    protected void reportConnectionFailed(ConnectionProgressCallbacks connectionProgressCallbacks, int connectionResultCode, PendingIntent resolutionPendingIntent) {
        Preconditions.checkNotNull(connectionProgressCallbacks, "Connection progress callbacks cannot be null.");
        this.connectionProgressCallbacks = connectionProgressCallbacks;
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(3, this.connectionSequence.get(), connectionResultCode, resolutionPendingIntent));
    }

    /**
     * Posts message 7 with errorCode as arg1 and a ConnectionFailureCallback built from
     * statusCode; setState passes the current connectionSequence as errorCode and 16 as
     * statusCode.
     */
    protected final void sendErrorMessage(int statusCode, Bundle resolution, int errorCode) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(7, errorCode, -1, new ConnectionFailureCallback(this, statusCode, null)));
    }

    /**
     * Executor handed to bindService in setState; null here, and ScopedGmsClient makes that final.
     */
    protected Executor getConnectionExecutor() {
        return null;
    }

    public interface SignOutListener {
        void onSignOut();
    }

    /**
     * Default progress callbacks: success requests the service with getRequiredScopes and no
     * account accessor, and failure goes to the failure listener when one was given.
     */
    public class ConnectionResultHandler implements ConnectionProgressCallbacks {
        @Override
        public final void onComplete(com.google.android.gms.common.ConnectionResult connectionResult) {
            if (connectionResult.isSuccess()) {
                getRemoteService(null, getRequiredScopes());
            } else if (GmsClient.this.connectionFailedListener != null) {
                GmsClient.this.connectionFailedListener.onConnectionFailed(connectionResult);
            }
        }
    }

    /**
     * The sequence is incremented first, so everything created for the attempt being torn down
     * carries an older value than any later attempt. Pending callbacks are cancelled and dropped
     * under the list's lock, the broker is cleared so getRemoteService only logs, and state 1
     * unbinds and clears the service reference.
     */
    public void disconnect() {
        this.connectionSequence.incrementAndGet();
        synchronized (this.pendingCallbacks) {
            int size = this.pendingCallbacks.size();
            for (int i = 0; i < size; i++) {
                ((BaseCallback) this.pendingCallbacks.get(i)).cancel();
            }
            this.pendingCallbacks.clear();
        }
        synchronized (this.brokerLock) {
            this.serviceBroker = null;
        }
        setState(1, null);
    }

    /**
     * Package bound for remote connections; a local connection binds the app's own package
     * instead.
     */
    protected String getServicePackageName() {
        return "com.google.android.gms";
    }

    /**
     * Copies state and service under connectionStateLock and the broker under brokerLock, then
     * writes without holding either lock. Each timestamp line appears only once its event has
     * happened.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        IInterface iInterface;
        int i;
        synchronized (this.connectionStateLock) {
            i = this.connectState;
            iInterface = this.service;
        }
        IInterface iInterface2;
        synchronized (this.brokerLock) {
            iInterface2 = this.serviceBroker;
        }
        writer.append(prefix).append("mConnectState=");
        switch (i) {
            case 1:
                writer.print("DISCONNECTED");
                break;
            case 2:
                writer.print("REMOTE_CONNECTING");
                break;
            case 3:
                writer.print("LOCAL_CONNECTING");
                break;
            case 4:
                writer.print("CONNECTED");
                break;
            case 5:
                writer.print("DISCONNECTING");
                break;
            default:
                writer.print("UNKNOWN");
                break;
        }
        writer.append(" mService=");
        if (iInterface == null) {
            writer.append("null");
        } else {
            writer.append(getServiceClassName()).append("@").append(Integer.toHexString(System.identityHashCode(iInterface.asBinder())));
        }
        writer.append(" mServiceBroker=");
        if (iInterface2 == null) {
            writer.println("null");
        } else {
            writer.append("IGmsServiceBroker@").println(Integer.toHexString(System.identityHashCode(iInterface2.asBinder())));
        }
        // Locale.US keeps the date text the same on every device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (this.lastConnectedTime > 0) {
            PrintWriter printWriter = writer.append(prefix).append("lastConnectedTime=");
            long j2 = this.lastConnectedTime;
            Date date = new Date(j2);
            String format = simpleDateFormat.format(date);
            // 21 covers a long of up to 20 characters (19 digits plus sign) and the space; a
            // 13-digit millis value, the space and the 23-character date use 37 of the 44
            // reserved.
            StringBuilder sb = new StringBuilder(21 + String.valueOf(format).length());
            sb.append(j2);
            sb.append(" ");
            sb.append(format);
            printWriter.println(sb.toString());
        }
        if (this.lastSuspendedTime > 0) {
            writer.append(prefix).append("lastSuspendedCause=");
            // Causes 1 to 3 get names; any other value is printed as its number.
            switch (this.lastSuspendedCause) {
                case 1:
                    writer.append("CAUSE_SERVICE_DISCONNECTED");
                    break;
                case 2:
                    writer.append("CAUSE_NETWORK_LOST");
                    break;
                case 3:
                    writer.append("CAUSE_DEAD_OBJECT_EXCEPTION");
                    break;
                default:
                    writer.append(String.valueOf(this.lastSuspendedCause));
                    break;
            }
            PrintWriter printWriter2 = writer.append(" lastSuspendedTime=");
            long j4 = this.lastSuspendedTime;
            Date date2 = new Date(j4);
            String format2 = simpleDateFormat.format(date2);
            StringBuilder sb2 = new StringBuilder(21 + String.valueOf(format2).length());
            sb2.append(j4);
            sb2.append(" ");
            sb2.append(format2);
            printWriter2.println(sb2.toString());
        }
        if (this.lastFailedTime > 0) {
            writer.append(prefix).append("lastFailedStatus=").append(com.google.android.gms.common.api.CommonStatusCodes.getStatusCodeString(this.lastFailedStatus));
            PrintWriter printWriter3 = writer.append(" lastFailedTime=");
            long j6 = this.lastFailedTime;
            Date date3 = new Date(j6);
            String format3 = simpleDateFormat.format(date3);
            StringBuilder sb3 = new StringBuilder(21 + String.valueOf(format3).length());
            sb3.append(j6);
            sb3.append(" ");
            sb3.append(format3);
            printWriter3.println(sb3.toString());
        }
    }

    /**
     * True when the minimum services version is at least 211700000; setState passes this into the
     * remote ConfigEntry.
     */
    protected boolean usesDynamicLookup() {
        return getMinApkVersion() >= 211700000;
    }

    protected boolean requiresLocalService() {
        return false;
    }

    /**
     * Uses the shared ConnectionManager and availability instances and rejects null callbacks or a
     * null listener, which the full constructor would accept.
     */
    protected GmsClient(Context context, Looper looper, int gCoreServiceId, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener, String serviceDescription) {
        this(context, looper, ConnectionManager.getInstance(context), com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance(), gCoreServiceId, Preconditions.checkNotNull(connectionCallbacks), Preconditions.checkNotNull(connectionFailedListener), serviceDescription);
    }

    /**
     * Starts in state 1 with sequence 0, no service, no broker and no connection info; the handler
     * is created on the given looper.
     */
    protected GmsClient(Context context, Looper looper, ConnectionManager connectionManager, com.google.android.gms.common.GoogleApiAvailabilityLight availabilityChecker, int gCoreServiceId, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener, String serviceAction) {
        this.lastDisconnectMessage = null;
        this.connectionStateLock = new Object();
        this.brokerLock = new Object();
        this.pendingCallbacks = new ArrayList();
        this.connectState = 1;
        this.connectionResult = null;
        this.connectingLocally = false;
        this.connectionInfo = null;
        this.connectionSequence = new AtomicInteger(0);
        Preconditions.checkNotNull(context, "Context must not be null");
        this.context = context;
        Preconditions.checkNotNull(looper, "Looper must not be null");
        this.looper = looper;
        Preconditions.checkNotNull(connectionManager, "Supervisor must not be null");
        this.connectionSupervisor = connectionManager;
        Preconditions.checkNotNull(availabilityChecker, "API availability must not be null");
        this.availabilityChecker = availabilityChecker;
        this.handler = new MessageHandler(this, looper);
        this.gCoreServiceId = gCoreServiceId;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.serviceAction = serviceAction;
    }

    /**
     * Scopes that ConnectionResultHandler sends with the service request; empty unless overridden.
     */
    protected Set getRequiredScopes() {
        return Collections.emptySet();
    }

    /**
     * Falls back to the context's class name when no action was given; the result is passed to
     * every bindService and unbindService call.
     */
    protected final String getStartServiceAction() {
        String str = this.serviceAction;
        if (str != null) {
            return str;
        }
        return this.context.getClass().getName();
    }

    /**
     * A non-null value enables local connections: canConnectLocally requires it, and setState uses
     * it while in state 3.
     */
    protected String getLocalStartServiceAction() {
        return null;
    }

    /**
     * Builds the request from the service id, attribution tag, app package, extras from
     * createServiceRequestBundle and the scopes when given. The broker call runs under brokerLock,
     * so a concurrent disconnect waits until it returns before clearing the broker; the
     * GetServiceCallback carries the sequence current at send time.
     */
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        Bundle createServiceRequestBundle = createServiceRequestBundle();
        AccountRequest2 getServiceRequest = new AccountRequest2(this.gCoreServiceId, this.attributionTag);
        getServiceRequest.requestedPackage = this.context.getPackageName();
        getServiceRequest.extras = createServiceRequestBundle;
        if (scopes != null) {
            getServiceRequest.scopes = scopes.toArray(new Scope[scopes.size()]);
        }
        // Sign-in clients always send an account, the placeholder when none is set, and attach the
        // accessor's binder when one is given; account-only clients send getAccount as it is,
        // which may be null.
        if (requiresSignIn()) {
            Account account = getAccount();
            if (account == null) {
                account = new Account(DEFAULT_ACCOUNT, "com.google");
            }
            getServiceRequest.account = account;
            if (accountAccessor != null) {
                getServiceRequest.binder = accountAccessor.asBinder();
            }
        } else if (requiresAccount()) {
            getServiceRequest.account = getAccount();
        }
        getServiceRequest.features = EMPTY_FEATURES;
        getServiceRequest.requestedFeatures = getApiFeatures();
        // Retry is requested only for clients that use client telemetry.
        if (usesClientTelemetry()) {
            getServiceRequest.allowRetry = true;
        }
        try {
            synchronized (this.brokerLock) {
                AccountCallback serviceBroker = this.serviceBroker;
                if (serviceBroker != null) {
                    serviceBroker.getService(new GetServiceCallback(this, this.connectionSequence.get()), getServiceRequest);
                } else {
                    Log.w("GmsClient", "mServiceBroker is null, client disconnected");
                }
            }
        } catch (DeadObjectException e) {
            // DeadObjectException is caught before RemoteException, its superclass, so a dead
            // broker becomes suspension cause 3 (CAUSE_DEAD_OBJECT_EXCEPTION) rather than a failed
            // init.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", e);
            triggerConnectionSuspended(3);
        } catch (SecurityException e2) {
            // SecurityException goes to the caller; this catch has to come before the
            // RuntimeException one, which would otherwise absorb it.
            throw e2;
        } catch (RemoteException e3) {
            // Other binder and runtime failures post init completion with status 8, no binder and
            // the current sequence.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", e3);
            postInitComplete(8, null, null, this.connectionSequence.get());
        } catch (RuntimeException e4) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", e4);
            postInitComplete(8, null, null, this.connectionSequence.get());
        }
    }

    public void onUserSignOut(SignOutListener callbacks) {
        callbacks.onSignOut();
    }

    public void setAttributionTag(String attributionTag) {
        this.attributionTag = attributionTag;
    }

    public boolean requiresSignIn() {
        return false;
    }

    public boolean requiresAccount() {
        return false;
    }

    public boolean requiresGooglePlayServices() {
        return true;
    }

    public Bundle getConnectionHint() {
        return null;
    }

    public boolean providesSignIn() {
        return false;
    }

    protected final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public int getGCoreServiceId() {
        return this.gCoreServiceId;
    }

    public Intent getSignInIntent() {
        throw new UnsupportedOperationException("Not a sign in API");
    }

    /**
     * Null unless overridden; getRemoteService puts the placeholder account in its place only for
     * sign-in clients.
     */
    public Account getAccount() {
        return null;
    }

    public com.google.android.gms.common.Feature[] getApiFeatures() {
        return EMPTY_FEATURES;
    }

    /**
     * Null until setConnectionInfo has stored connection info; getTelemetryConfiguration follows
     * the same rule.
     */
    public final com.google.android.gms.common.Feature[] getAvailableFeatures() {
        ConnectionInfo connectionInfo = this.connectionInfo;
        if (connectionInfo == null) {
            return null;
        }
        return connectionInfo.features;
    }

    /**
     * Null once disconnect has cleared the broker.
     */
    public IBinder getServiceBrokerBinder() {
        synchronized (this.brokerLock) {
            if (this.serviceBroker == null) {
                return null;
            }
            return this.serviceBroker.asBinder();
        }
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * State 5 throws DeadObjectException before the connected check; any other state except 4
     * throws IllegalStateException. setState's argument check keeps the service non-null in state
     * 4.
     */
    public final IInterface getService() throws DeadObjectException {
        synchronized (this.connectionStateLock) {
            if (this.connectState == 5) {
                throw new DeadObjectException();
            }
            checkConnected();
            IInterface service = this.service;
            Preconditions.checkNotNull(service, "Client is connected but service is null");
            return service;
        }
    }

    public String getLastDisconnectMessage() {
        return this.lastDisconnectMessage;
    }

    protected abstract IInterface createServiceInterface(IBinder b);

    public boolean usesClientTelemetry() {
        return false;
    }

    public ConfigParcel getTelemetryConfiguration() {
        ConnectionInfo connectionInfo = this.connectionInfo;
        if (connectionInfo == null) {
            return null;
        }
        return connectionInfo.telemetryConfiguration;
    }

    public boolean hasConnectionInfo() {
        return this.connectionInfo != null;
    }

    /**
     * Stores the reason first so getLastDisconnectMessage returns it once the disconnect is done.
     */
    public void disconnect(String reason) {
        this.lastDisconnectMessage = reason;
        disconnect();
    }

    public boolean isConnected() {
        boolean z;
        synchronized (this.connectionStateLock) {
            z = this.connectState == 4;
        }
        return z;
    }

    /**
     * Remote (2) and local (3) connecting both count.
     */
    public boolean isConnecting() {
        boolean z;
        synchronized (this.connectionStateLock) {
            z = this.connectState == 2 || this.connectState == 3;
        }
        return z;
    }

    /**
     * Returns the package of the current binding, which for a local connection is the app's own
     * package.
     */
    public String getEndpointPackageName() {
        if (!isConnected() || this.serviceInfo == null) {
            throw new RuntimeException("Failed to connect when checking package");
        }
        return this.serviceInfo.getKey();
    }

    /**
     * Defaults to the services version constant of the client library.
     */
    public int getMinApkVersion() {
        return com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    public final Looper getLooper() {
        return this.looper;
    }

    /**
     * Posts message 6 with the current sequence and the reason; the suspension is handled later on
     * the looper.
     */
    public void triggerConnectionSuspended(int reason) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(6, this.connectionSequence.get(), reason));
    }

    /**
     * Posts message 1 with the last argument as arg1 and a PostInitTask that wraps the status,
     * broker binder and params.
     */
    protected void postInitComplete(int state, IBinder serviceBrokerBinder, Bundle serviceParams, int serviceConnection) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(1, serviceConnection, -1, new PostInitTask(this, state, serviceBrokerBinder, serviceParams)));
    }

    // Switches the connection state; binds to the service when connecting and unbinds when disconnecting.
    private final void setState(int connectState, IInterface service) {
        // Service must be non-null exactly when the state is 4; for example setState(4, null) or
        // setState(1, service) fails here.
        Preconditions.checkArgument((connectState == 4) == (service != null));
        // The whole transition, including binding and unbinding, runs under connectionStateLock,
        // so isConnected and getService never see it half done.
        synchronized (this.connectionStateLock) {
            this.connectState = connectState;
            this.service = service;
            if (connectState == 1) {
                // Unbinds with the same parameters the bind used, then drops the record; with no
                // record the state change is all that happens.
                ConnectionRecord connectionRecord = this.connectionRecord;
                if (connectionRecord != null) {
                    ConnectionManager connectionSupervisor = this.connectionSupervisor;
                    String action = this.serviceInfo.getValue();
                    Preconditions.checkNotNull(action);
                    connectionSupervisor.unbindService(action, this.serviceInfo.getKey(), this.serviceInfo.getPriority(), connectionRecord,
                            getStartServiceAction(), this.serviceInfo.isEnabled());
                    this.connectionRecord = null;
                }
            } else if (connectState == 2 || connectState == 3) {
                // A record still present while connecting means disconnect was skipped: the old
                // binding is released and the sequence advanced, so the old record holds an older
                // sequence than the new one.
                ConnectionRecord connectionRecord = this.connectionRecord;
                if (connectionRecord != null) {
                    ConfigEntry entry = this.serviceInfo;
                    if (entry != null) {
                        String action = entry.getValue();
                        String packageName = entry.getKey();
                        Log.e("GmsClient", "Calling connect() while still connected, missing disconnect() for " + action + " on " + packageName);
                        ConnectionManager connectionSupervisor = this.connectionSupervisor;
                        String currentAction = this.serviceInfo.getValue();
                        Preconditions.checkNotNull(currentAction);
                        connectionSupervisor.unbindService(currentAction, this.serviceInfo.getKey(), this.serviceInfo.getPriority(),
                                connectionRecord, getStartServiceAction(), this.serviceInfo.isEnabled());
                        this.connectionSequence.incrementAndGet();
                    }
                }
                // The new record captures the sequence after any increment above.
                ConnectionRecord newRecord = this.connectionRecord = new ConnectionRecord(this, this.connectionSequence.get());
                ConfigEntry entry;
                // connectState already holds the new state, so the local entry is chosen only for
                // state 3 with a local action; otherwise the remote service entry is used.
                if (this.connectState == 3 && getLocalStartServiceAction() != null) {
                    entry = new ConfigEntry(getContext().getPackageName(), getLocalStartServiceAction(), true, ConnectionManager.getClientVersion(), false);
                } else {
                    entry = new ConfigEntry(getServicePackageName(), getServiceDescriptor(), false, ConnectionManager.getClientVersion(), usesDynamicLookup());
                }
                this.serviceInfo = entry;
                // An entry with its lookup flag set needs a minimum services version of at least
                // 17895000; a lower value throws before any bind.
                if (entry.isEnabled() && getMinApkVersion() < 17895000) {
                    throw new IllegalStateException("Internal Error, the minimum apk version of this BaseGmsClient is too low to support dynamic lookup. Start service action: "
                            + String.valueOf(this.serviceInfo.getValue()));
                }
                ConnectionManager connectionSupervisor = this.connectionSupervisor;
                String action = this.serviceInfo.getValue();
                Preconditions.checkNotNull(action);
                String packageName = this.serviceInfo.getKey();
                int bindFlags = this.serviceInfo.getPriority();
                String startServiceAction = getStartServiceAction();
                boolean dynamicLookup = this.serviceInfo.isEnabled();
                Executor executor = getConnectionExecutor();
                // A false return means no bind took place: this logs and posts error message 7
                // with status 16 and the current sequence, and the state stays connecting.
                if (!connectionSupervisor.bindService(new ServiceBindRequest(action, packageName, bindFlags, dynamicLookup), newRecord, startServiceAction, executor)) {
                    String failedAction = this.serviceInfo.getValue();
                    String failedPackage = this.serviceInfo.getKey();
                    Log.w("GmsClient", "unable to connect to service: " + failedAction + " on " + failedPackage);
                    sendErrorMessage(16, null, this.connectionSequence.get());
                }
            } else if (connectState == 4) {
                // The service was stored above; entering state 4 only adds onConnectedLocked.
                Preconditions.checkNotNull(service);
                onConnectedLocked(service);
            }
        }
    }

    static boolean isConnectingLocally(GmsClient client) {
        return client.connectingLocally;
    }

    static OnConnectionFailedListener getConnectionFailedListener(GmsClient client) {
        return client.connectionFailedListener;
    }

    static com.google.android.gms.common.ConnectionResult getConnectionResult(GmsClient client) {
        return client.connectionResult;
    }

    // True when a local service class is present and a local connection has not been tried yet.
    static boolean canConnectLocally(GmsClient client) {
        // Class.forName throws when the class cannot be loaded, which leaves the result false; the
        // class name and the local action must both be non-empty.
        boolean connectingLocally = client.connectingLocally;
        boolean available = false;
        if (!connectingLocally && !TextUtils.isEmpty(client.getServiceClassName()) && !TextUtils.isEmpty(client.getLocalStartServiceAction())) {
            try {
                Class.forName(client.getServiceClassName());
                available = true;
            } catch (ClassNotFoundException e) {
                // no local service class bundled
            }
        }
        return available;
    }

    // The given service is ignored; the state is set without a service.
    static void resetState(GmsClient client, int state, IInterface service) {
        client.setState(state, null);
    }

    /**
     * Stores the info that getAvailableFeatures and getTelemetryConfiguration read. With telemetry
     * on, connectionInfo must be non-null, and a null telemetry configuration resets the shared
     * TelemetryManager to its default event.
     */
    static void setConnectionInfo(GmsClient client, ConnectionInfo connectionInfo) {
        client.connectionInfo = connectionInfo;
        if (client.usesClientTelemetry()) {
            ConfigParcel telemetryConfiguration = connectionInfo.telemetryConfiguration;
            TelemetryManager.getInstance().setTelemetryEvent(telemetryConfiguration == null ? null : telemetryConfiguration.getSettings());
        }
    }

    static ConnectionCallbacks getConnectionCallbacks(GmsClient client) {
        return client.connectionCallbacks;
    }

    static ArrayList getPendingCallbacks(GmsClient client) {
        return client.pendingCallbacks;
    }

    // Posts a lost-connection message; a local connection attempt is marked so it is not retried.
    static void postServiceUnavailable(GmsClient client, int cause) {
        int state;
        // State is read under the lock, but the message is sent after the lock is released.
        synchronized (client.connectionStateLock) {
            state = client.connectState;
        }
        int what;
        // State 3 means the lost connection was local: connectingLocally is set so
        // canConnectLocally returns false, and message 5 is sent instead of 4; arg2 is always 16.
        if (state == 3) {
            client.connectingLocally = true;
            what = 5;
        } else {
            what = 4;
        }
        Handler handler = client.handler;
        handler.sendMessage(handler.obtainMessage(what, client.connectionSequence.get(), 16));
    }

    static void setServiceBroker(GmsClient client, AccountCallback serviceBroker) {
        client.serviceBroker = serviceBroker;
    }

    /**
     * Check and change happen under a single hold of connectionStateLock, and setState takes the
     * same monitor again, which Java allows. For example, with expectedState 2 after a disconnect
     * has set 1, this returns false and nothing is bound or unbound.
     */
    static boolean compareAndSetState(GmsClient client, int expectedState, int newState, IInterface service) {
        synchronized (client.connectionStateLock) {
            if (client.connectState != expectedState) {
                return false;
            }
            client.setState(newState, service);
            return true;
        }
    }

    static Object getBrokerLock(GmsClient client) {
        return client.brokerLock;
    }

    static void setConnectionResult(GmsClient client, com.google.android.gms.common.ConnectionResult connectionResult) {
        client.connectionResult = connectionResult;
    }
}
