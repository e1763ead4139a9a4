/*
 * Logs at info level only while enabled is set, falling back to the default tag and an empty
 * string for nulls.
 */
package app.equalizer;

import android.util.Log;

public abstract class DebugLog {

    private static final String TAG = "lpt3";

    private static boolean enabled;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(tag != null ? tag : TAG, message != null ? message : "");
        }
    }
}
