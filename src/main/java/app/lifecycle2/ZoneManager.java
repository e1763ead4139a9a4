/*
 * Turns a sign-in response into one ResultCallbacks call. onResponse only posts the work to the
 * handler, and handleSignInResponse, run from that post, reports either the resolved account
 * accessor with the scopes given at construction or a failed ConnectionResult.
 */
package app.lifecycle2;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Set;

import app.auth.internal.ResolveAccountRequest;
import signin.SignInCallbacksBase;
import signin.SignInResponse;

/**
 * Receives the sign-in service's answer and hands it on to the ResultCallbacks on the handler's
 * thread: the resolved account accessor with the requested scopes, or the failed result.
 */
public class ZoneManager extends SignInCallbacksBase {

    private final Handler handler;
    private final Set scopes;
    private final ResultCallbacks callbacks;

    public ZoneManager(Handler handler, Set scopes, ResultCallbacks callbacks) {
        this.handler = handler;
        this.scopes = scopes;
        this.callbacks = callbacks;
    }

    @Override
    public final void onResponse(SignInResponse response) {
        this.handler.post(new OwnerCallbackRunnable(this, response));
    }

    static void handleSignInResponse(ZoneManager owner, SignInResponse response) {
        ConnectionResult status = response.getStatus();
        if (status.isSuccess()) {
            // A successful status must carry a resolution; checkNotNull throws if it is missing.
            ResolveAccountRequest resolution = Preconditions.checkNotNull(response.getResolution());
            ConnectionResult resolved = resolution.getConnectionResult();
            if (!resolved.isSuccess()) {
                // An overall success whose account resolution failed is logged with a fresh
                // Exception for its stack trace and reported as that resolution's failure.
                Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + resolved, new Exception());
                owner.callbacks.onResult(resolved);
                return;
            }
            owner.callbacks.onScopesResolved(resolution.getAccountAccessor(), owner.scopes);
        } else {
            owner.callbacks.onResult(status);
        }
    }
}
