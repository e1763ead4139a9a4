/*
 * Declares a binder callback interface with a single method that receives a SignInResponse.
 */
package signin;

import android.os.IInterface;

public interface ISignInCallbacks extends IInterface {
    void onResponse(SignInResponse response);
}
