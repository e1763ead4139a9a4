package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentCompat {
    // PendingIntent.FLAG_MUTABLE (33554432) on Android S and later, including S previews on API 30; 0 otherwise
    public static final int flagMutable;

    /**
     * Flags are passed through unchanged; flagMutable is not added here.
     */
    public static android.app.PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return android.app.PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    static {
        int sdk = Build.VERSION.SDK_INT;
        int flag = PendingIntent.FLAG_MUTABLE;
        if (sdk < 31) {
            if (sdk >= 30) {
                String codename = Build.VERSION.CODENAME;
                // On API 30, only a one-letter codename from S to Z counts as an S preview. Any
                // other codename gives 0.
                if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
                    flag = 0;
                }
            } else {
                flag = 0;
            }
        }
        flagMutable = flag;
    }
}
