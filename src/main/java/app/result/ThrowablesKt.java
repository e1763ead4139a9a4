/*
 * Attaches one throwable to another as suppressed, after null checks, through the Kotlin platform
 * implementations.
 */
package app.result;

import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.Intrinsics;

abstract class ThrowablesKt {
   public static void addSuppressed(Throwable throwable, Throwable exception) {
      Intrinsics.checkNotNullParameter(throwable, "<this>");
      Intrinsics.checkNotNullParameter(exception, "exception");
      // Skipped when both are the same object, since Throwable.addSuppressed rejects
      // self-suppression.
      if (throwable != exception) {
         PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
      }

   }
}
