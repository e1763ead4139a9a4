/*
 * Receives incoming sign-in callback transactions under a fixed interface descriptor and decodes
 * each one by its transaction code. Only code 8 reaches onResponse, which a subclass must
 * implement.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.ConnectionResult;
import app.ipc.ProxyParcelUtils;
import app.ipc.RemoteStub;

public abstract class SignInCallbacksStub extends RemoteStub implements ISignInCallbacks {

    public SignInCallbacksStub() {
        // The transaction dispatch is keyed to this descriptor string.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes 3, 4, 6, 7 and 9 read their arguments and then reply without calling any method.
        switch (code) {
            case 3:
                // Within a case, arguments are read in the order they were written: the
                // ConnectionResult comes before the IntentResult.
                ConnectionResult apiResult = ProxyParcelUtils.readParcelable(data, ConnectionResult.CREATOR);
                IntentResult response = ProxyParcelUtils.readParcelable(data, IntentResult.CREATOR);
                break;
            case 4:
            case 6:
                Status status = ProxyParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            case 8:
                onResponse(ProxyParcelUtils.readParcelable(data, SignInResponse.CREATOR));
                break;
            case 7:
                Status status2 = ProxyParcelUtils.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ProxyParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            case 9:
                NamedList response2 = ProxyParcelUtils.readParcelable(data, NamedList.CREATOR);
                break;
            default:
                // Returning false for any other code leaves the transaction unhandled, and no
                // reply is written.
                return false;
        }
        // An empty exception header tells the caller that the call completed normally.
        reply.writeNoException();
        return true;
    }
}
