/*
 * Reports whether the calling thread's looper is the main application looper.
 */
package app.util2;

import android.os.Looper;

public abstract class MainThread {
   public static boolean isMainThread() {
      return Looper.getMainLooper() == Looper.myLooper();
   }
}
