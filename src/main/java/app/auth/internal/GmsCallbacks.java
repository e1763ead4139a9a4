package app.auth.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callbacks received from the service over a binder interface.
 */
public interface GmsCallbacks extends IInterface {
    void onPostInit(int statusCode, Bundle params);

    void onServiceConnected(int statusCode, IBinder b, Bundle b1);

    void onConnectionInfo(int i, IBinder iBinder, ConnectionInfo connectionInfo);
}
