/*
 * Reports a fixed flag value; isDisabled returns false on every call.
 */
package app.util2;

public abstract class Flags {
    public static boolean isDisabled() {
        return false;
    }
}
