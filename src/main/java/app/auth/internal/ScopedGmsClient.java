/*
 * Adds a fixed account and scope set, taken from an AccountRequest at construction, to the base
 * client. The constructors chain to one that wraps both listeners in forwarders for the base
 * callbacks and passes the request's session id as the service action. Scopes are validated once
 * there, are sent with each service request through getRequiredScopes, and getScopes reports them
 * only for sign-in clients.
 */
package app.auth.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class ScopedGmsClient extends GmsClient implements client.ApiOptions.ConnectionCallbacks {
    private final AccountRequest clientOptions;
    private final Account        account;
    private final Set            scopes;

    /**
     * expandScopes may only return members of the given set; for example {A} expanded to {A, B}
     * throws because B is not in the input, and the default expandScopes returns the set as it is,
     * which always passes.
     */
    private final Set validateScopes(Set set) {
        Set<Scope> resolvedScopes = expandScopes(set);
        Iterator<Scope> iterator = resolvedScopes.iterator();
        while (iterator.hasNext()) {
            if (!set.contains(iterator.next())) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        return resolvedScopes;
    }

    @Override
    protected final Executor getConnectionExecutor() {
        return null;
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }

    protected Set expandScopes(Set set) {
        return set;
    }

    @Override
    protected final Set getRequiredScopes() {
        return this.scopes;
    }

    /**
     * The stored scopes are returned only when requiresSignIn is true, and the base class returns
     * false unless a subclass overrides it.
     */
    @Override
    public Set getScopes() {
        return requiresSignIn() ? this.scopes : Collections.emptySet();
    }

    /**
     * Casts the listeners to the lifecycle2 types; an object that does not implement them throws
     * ClassCastException here.
     */
    protected ScopedGmsClient(Context context, Looper looper, int gCoreServiceId, AccountRequest options, api.ApiError.BundleCallbacks connectedListener, api.ApiError.ResultCallbacks connectionFailedListener) {
        this(context, looper, gCoreServiceId, options, (app.lifecycle2.BundleListener) connectedListener, (app.lifecycle2.ResultListener) connectionFailedListener);
    }

    protected ScopedGmsClient(Context context, Looper looper, int gCoreServiceId, AccountRequest options, app.lifecycle2.BundleListener connectedListener, app.lifecycle2.ResultListener connectionFailedListener) {
        this(context, looper, ConnectionManager.getInstance(context), com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance(), gCoreServiceId, options, (app.lifecycle2.BundleListener)Preconditions.checkNotNull(connectedListener), (app.lifecycle2.ResultListener)Preconditions.checkNotNull(connectionFailedListener));
    }

    protected ScopedGmsClient(Context context, Looper looper, ConnectionManager connectionManager, com.google.android.gms.common.GoogleApiAvailabilityLight apiSettings, int gCoreServiceId, AccountRequest options, app.lifecycle2.BundleListener connectedListener, app.lifecycle2.ResultListener connectionFailedListener) {
        // Null listeners are accepted on this path and give null base callbacks, while the other
        // constructors reject them; options must be non-null.
        super(context, looper, connectionManager, apiSettings, gCoreServiceId, connectedListener == null ? null : new ConnectionCallbacksForwarder(connectedListener), connectionFailedListener == null ? null : new ListenerForwarder(connectionFailedListener), options.getSessionId());
        this.clientOptions = options;
        this.account       = options.getAccount();
        this.scopes        = validateScopes(options.getResolvedScopes());
    }

}
