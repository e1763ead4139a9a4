/*
 * enforceNotWorldReadable ignores its arguments and always throws IllegalStateException, so every
 * call fails.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsGuard {
   public static void enforceNotWorldReadable(Context context, SharedPreferences.Editor editor, String name) {
      throw new IllegalStateException("world-readable shared preferences should only be used by apk");
   }
}
