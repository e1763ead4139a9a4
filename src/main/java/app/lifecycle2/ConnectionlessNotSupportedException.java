/*
 * Raised for methods a connectionless client cannot serve; it holds the client involved.
 */
package app.lifecycle2;

import client.ConnectionlessClient;

public final class ConnectionlessNotSupportedException extends ConnectionlessError {
    private final ConnectionlessClient client;
    
    public ConnectionlessNotSupportedException(ConnectionlessClient connectionlessClient) {
        // The superclass ignores this argument and sets the message itself.
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.client = connectionlessClient;
    }
}
