package app.lifecycle2;

import android.os.Bundle;

/**
 * Told when a client connects (with its connection Bundle) or its connection is suspended.
 */
public interface BundleListener {

    void onConnectionSuspended(int cause);
    void onConnected(Bundle connectionHint);
}
