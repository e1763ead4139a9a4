/*
 * Declares three remote callbacks, each taking an int status code plus a Bundle, or a binder with
 * either a Bundle or a ConnectionInfo.
 */
package app.auth.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface GmsCallbacks extends IInterface {
    void onAccountValidationComplete(int statusCode, Bundle params);

    void onPostInitComplete(int statusCode, IBinder binder, Bundle params);

    void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, ConnectionInfo connectionInfo);
}
