/*
 * Converts milliseconds to whole seconds by truncating, so 1999 gives 1; -1 passes through
 * unchanged.
 */
package app.util2;

public abstract class TimeConverter {
    public static int toSeconds(int millis) {
        if (millis == -1) {
            return -1;
        }
        return millis / 1000;
    }
}
