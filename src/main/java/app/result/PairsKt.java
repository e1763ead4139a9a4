/*
 * Static factory that wraps two values in a new Pair.
 */
package app.result;

public abstract class PairsKt {
   public static final Pair pairOf(Object first, Object second) {
      return new Pair(first, second);
   }
}
