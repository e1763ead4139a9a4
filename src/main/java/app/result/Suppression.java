/*
 * Public entry point that forwards to ThrowablesKt.addSuppressed.
 */
package app.result;

public abstract class Suppression extends ThrowablesKt {
   public static void suppress(Throwable throwable, Throwable exception) {
      ThrowablesKt.addSuppressed(throwable, exception);
   }
}
