package options;

/**
 * Sign-in options an account request carries; requests without their own get DEFAULT.
 */
public final class RequestOptions {
    public static final RequestOptions DEFAULT = new RequestOptions();

    private RequestOptions() {
    }
}
