package attrs;

import android.content.Context;
import android.util.TypedValue;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * Resolves the boolean theme attribute attr; a theme that does not set it, or sets it to
     * something other than a boolean, gives defaultValue.
     */
    public static boolean isEnabled(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
