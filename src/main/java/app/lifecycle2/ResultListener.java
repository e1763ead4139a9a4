package app.lifecycle2;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives a ConnectionResult through a single method, onConnectionFailed.
 */
public interface ResultListener {
    void onConnectionFailed(ConnectionResult result);
}
