/*
 * Tests how sign-in answers and failing statuses are routed. The first test runs a
 * SignInServiceProxy over a SignInServiceBinder holding one account. A ZoneManager's callbacks
 * record either a failure or the account read through the resolved accessor, and the test checks
 * that delivery waits for the main looper. The second test checks that StatusConverter and
 * ResultDelivery turn resolvable, plain and successful statuses into the right exception or task
 * result.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.SignInServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

import app.auth.internal.IAccountAccessor;
import app.auth.internal.SignInRequest;
import app.auth.internal.StatusConverter;
import app.lifecycle2.ResultCallbacks;
import app.lifecycle2.ResultDelivery;
import app.lifecycle2.ZoneManager;
import app.tasks.internal.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class SignInServiceProxyTest {

    @Test
    public void signInAnswerReachesTheCallbacksWithTheResolvedAccount() throws Exception {
        Account account = new Account("user@example.com", "com.google");
        SignInServiceProxy proxy = new SignInServiceProxy(new SignInServiceBinder(account));
        Set<String> scopes = Collections.singleton("profile");
        // One-element arrays let the anonymous callbacks store results that the test reads
        // afterwards.
        Account[] resolved = new Account[1];
        ConnectionResult[] failed = new ConnectionResult[1];
        ZoneManager callbacks = new ZoneManager(new Handler(Looper.getMainLooper()), scopes, new ResultCallbacks() {
            @Override
            public void onResult(ConnectionResult result) {
                failed[0] = result;
            }

            @Override
            public void onScopesResolved(IAccountAccessor accountAccessor, Set resolvedScopes) {
                // The scopes given to the ZoneManager must come back as the same set instance, not
                // a copy.
                assertSame(scopes, resolvedScopes);
                // getAccount declares RemoteException, which is rethrown as an AssertionError so
                // that an accessor failure fails the test.
                try {
                    resolved[0] = accountAccessor.getAccount();
                } catch (android.os.RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });

        proxy.signInWithCallback(new StatusResult(1, new SignInRequest(account, 0, null)), callbacks);
        // Nothing arrives synchronously: the ZoneManager was given a main-looper Handler, so the
        // account appears only after idle().
        assertNull(resolved[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(account, resolved[0]);
        // A successful sign-in must not also report a ConnectionResult.
        assertNull(failed[0]);
    }

    @Test
    public void failingStatusBecomesTheExceptionItCalls() {
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        // A status carrying a PendingIntent must become the resolvable subtype and keep code 6,
        // while one without, code 8, stays a plain ApiException.
        ApiException resolvable = StatusConverter.toResult(new Status(6, "resolve", resolution));
        assertTrue(resolvable instanceof ResolvableApiException);
        assertEquals(6, resolvable.getStatusCode());

        ApiException plain = StatusConverter.toResult(new Status(8));
        assertFalse(plain instanceof ResolvableApiException);
        assertEquals(8, plain.getStatusCode());

        TaskCompletionSource failedSource = new TaskCompletionSource();
        // A non-success status fails the task with an ApiException of its code and does not
        // deliver the "unused" value; the success status completes the task with "value".
        ResultDelivery.deliver(new Status(13), "unused", failedSource);
        assertEquals(13, ((ApiException) failedSource.getTask().getException()).getStatusCode());
        TaskCompletionSource okSource = new TaskCompletionSource();
        ResultDelivery.deliver(Status.RESULT_SUCCESS, "value", okSource);
        assertEquals("value", okSource.getTask().getResult());
    }
}
