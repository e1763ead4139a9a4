package android.support.v4.media.session;

/**
 * An outlined cast, kept where AccountRequest reads per-API extras: no extras type exists in this
 * build, so any value fails the cast.
 */
public final class ExtrasCast {
    private ExtrasCast() {
    }

    public static void cast(Object value) {
        throw new ClassCastException(String.valueOf(value));
    }
}
