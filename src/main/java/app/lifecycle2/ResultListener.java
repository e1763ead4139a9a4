package app.lifecycle2;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives a ConnectionResult through a single method, deliverResult.
 */
public interface ResultListener {
    void deliverResult(ConnectionResult result);
}
