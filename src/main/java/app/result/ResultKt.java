/*
 * Creates failure results and rethrows the throwable held by one. An object that is not a Failure
 * passes throwOnFailure without any effect.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
   public static final Object failure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      return new Result.Failure(exception);
   }

   public static final void throwOnFailure(Object result) {
      if (result instanceof Result.Failure) {
         // sneakyThrow throws before it returns, so this throw is never reached; it only tells the
         // compiler that this path ends.
         throw sneakyThrow(((Result.Failure)result).exception);
      }
   }

   // Rethrows the stored throwable unchanged, even when it is a checked exception.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
