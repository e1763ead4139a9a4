/*
 * Time source with nanosecond, wall-clock and since-boot readings.
 */
package app.util2;

public interface Ticker {
   long nanoTime();

   long currentTimeMillis();

   long elapsedRealtime();
}
