/*
 * addToDropBox only checks that both arguments are non-null and logs the exception under the tag
 * CrashUtils if a check throws; it returns false on every path.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

public abstract class CrashReporter {
   private static final String[] systemPackagePrefixes = new String[]{"android.", "com.android.", "dalvik.", "java.", "javax."};

   public CrashReporter() {
   }

   public static boolean addToDropBox(Context context, Throwable throwable) {
      try {
         com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
         com.google.android.gms.common.internal.Preconditions.checkNotNull(throwable);
      } catch (Exception e) {
         Log.e("CrashUtils", "Error adding exception to DropBox!", e);
      }

      return false;
   }
}
