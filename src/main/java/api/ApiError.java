package api;

import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;

/**
 * Base of the API client error types, with the two listener kinds a client is built with.
 */
public abstract class ApiError {

    /** Told when the client connects or is suspended. */
    public interface BundleCallbacks extends BundleListener {
    }

    /** Told when the client fails to connect. */
    public interface ResultCallbacks extends ResultListener {
    }
}
