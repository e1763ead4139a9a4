package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ProxyParcelUtils;
import app.ipc.RemoteProxy;

public final class SignInServiceProxy extends RemoteProxy {
    SignInServiceProxy(IBinder remote) {
        // The descriptor must match the one the remote binder checks.
        super(remote, "com.google.android.gms.signin.internal.ISignInService");
    }


    /**
     * Sends the request together with the callbacks to the remote service (transaction 12).
     *
     * @param signInRequest        request written to the parcel
     * @param signInCallbacksProxy signin callback.
     */
    public final void signInWithCallback(StatusResult signInRequest, ISignInCallbacks signInCallbacksProxy) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        // Written in the order the remote reads them: request first, then the callback binder.
        ProxyParcelUtils.writeParcelable(parcel, signInRequest);
        ProxyParcelUtils.writeInterface(parcel, signInCallbacksProxy);
        transactAndRead(12, parcel);
    }

}
