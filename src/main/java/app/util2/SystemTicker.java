/*
 * Ticker backed by the system clocks; one shared instance is exposed through getInstance, and the
 * constructor is private.
 */
package app.util2;

import android.os.SystemClock;

public class SystemTicker implements Ticker {
   private static final SystemTicker INSTANCE = new SystemTicker();

   public static Ticker getInstance() {
      return INSTANCE;
   }

   @Override
   public final long nanoTime() {
      return System.nanoTime();
   }

   @Override
   public final long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   @Override
   public final long elapsedRealtime() {
      // Milliseconds since boot, including deep sleep, and unaffected by changes to the wall
      // clock.
      return SystemClock.elapsedRealtime();
   }

   private SystemTicker() {
   }
}
