package app.auth.internal;

/**
 * Marks ApiKey's package-private constructor.
 */
final class KeyConstructorMarker {
    private KeyConstructorMarker() {
    }
}
