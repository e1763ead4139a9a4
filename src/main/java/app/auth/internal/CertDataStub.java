/*
 * Server-side binder stub for the ICertData descriptor that answers two transaction codes by
 * calling the subclass's ICertData methods and writing their results to the reply.
 */
package app.auth.internal;

import android.os.Parcel;

public abstract class CertDataStub extends app.ipc2.RemoteStub implements ICertData {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 writes the no-exception marker and then the certificate wrapper as an interface
        // binder.
        if (code == 1) {
            com.google.android.gms.dynamic.IObjectWrapper certData = this.getCertWrapper();
            reply.writeNoException();
            app.ipc.ProxyParcelUtils.writeInterface(reply, certData);
            return true;
        } else if (code == 2) {
            int versionCodeField = this.getVersion();
            reply.writeNoException();
            reply.writeInt(versionCodeField);
            return true;
        }

        // Other codes return false and leave the reply untouched.
        return false;
    }
}
