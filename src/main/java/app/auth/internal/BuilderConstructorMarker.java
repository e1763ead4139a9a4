package app.auth.internal;

/**
 * Marks ApiKey.ApiKeyBuilder's package-private constructor.
 */
final class BuilderConstructorMarker {
    private BuilderConstructorMarker() {
    }
}
