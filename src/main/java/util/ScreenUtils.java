package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The long edge of the device's screen in pixels, whatever the orientation.
     */
    public static int getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
