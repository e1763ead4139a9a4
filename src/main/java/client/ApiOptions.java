package client;

import android.content.Context;
import android.os.Looper;

import java.util.Set;

import app.auth.internal.AccountRequest;
import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;

/**
 * An API a ConnectionlessClient talks to: its name, the builder of its client and the key that
 * tells its clients apart.
 */
public final class ApiOptions {

    private final String name;
    private final ClientBuilder builder;
    private final ClientKey key;

    public ApiOptions(String name, ClientBuilder builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public final String getName() {
        return this.name;
    }

    public final ClientBuilder getBuilder() {
        return this.builder;
    }

    /**
     * The client an API builds (a GmsClient): what the connection needs to know of it.
     */
    public interface ConnectionCallbacks {
        Set getScopes();

        boolean requiresGooglePlayServices();

        int getMinApkVersion();

        boolean isConnected();
    }

    /**
     * Marks settings an API may be used without.
     */
    public interface ApiOptionsOptional {
    }

    public static final class ClientKey {
    }

    public abstract static class ClientBuilder {
        public abstract ConnectionCallbacks buildClient(Context context, Looper looper, AccountRequest accountRequest, Object settings, BundleListener bundleListener, ResultListener resultListener);
    }
}
