/*
 * Abstract subclass of the callback stub that adds nothing.
 */
package signin;

public abstract class SignInCallbacksBase extends SignInCallbacksStub {
}
