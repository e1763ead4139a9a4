/*
 * Binder interface exposing a certificate object wrapper and a version number.
 */
package app.auth.internal;

import android.os.IInterface;

public interface ICertData extends IInterface {
    com.google.android.gms.dynamic.IObjectWrapper getCertWrapper();

    int getVersion();
}
