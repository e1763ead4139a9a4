package app.lifecycle2;

import android.os.Bundle;

/**
 * Reports either an integer error code or a Bundle of saved state.
 */
public interface BundleListener {

    void onErrorCode(int errorCode);
    void onRestoreState(Bundle inState);
}
