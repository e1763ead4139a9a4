package app.lifecycle2;

import api.ApiError;

/**
 * Base for errors about connectionless clients. Every instance carries the same fixed message.
 */
public abstract class ConnectionlessError extends ApiError {
    private final String message;
    // The message is fixed; the argument is not used.
    public ConnectionlessError(String s) {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }
}
