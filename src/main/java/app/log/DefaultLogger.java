/*
 * Forwards debug and info messages to android.util.Log, returning its result unchanged.
 */
package app.log;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
public class DefaultLogger implements Logger {
   @Override
   public int d(String tag, String msg) {
      return Log.d(tag, msg);
   }

   @Override
   public int i(String tag, String msg) {
      return Log.i(tag, msg);
   }
}
