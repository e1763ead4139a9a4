package logging;

import android.util.Log;

/**
 * Debug logs under a tag; every name writes one Log.d line.
 */
public abstract class Logger {
   public static int d(String tag, String msg) {
      return Log.d(tag, String.valueOf(msg));
   }

   public static int debug(String tag, String msg) {
      return d(tag, msg);
   }

   public static int log(String tag, String msg) {
      return d(tag, msg);
   }

   public static int logEvent(String tag, String msg) {
      return d(tag, msg);
   }
}
