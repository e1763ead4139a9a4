package app.result;

import a6.PlatformSupport;
import g6.Checks;

abstract class ThrowablesKt {
   public static void addSuppressed(Throwable throwable, Throwable exception) {
      Checks.checkNotNullParameter(throwable, "<this>");
      Checks.checkNotNullParameter(exception, "exception");
      // A throwable is never added as suppressed on itself; that call is skipped.
      if (throwable != exception) {
         PlatformSupport.INSTANCE.addSuppressed(throwable, exception);
      }

   }
}
