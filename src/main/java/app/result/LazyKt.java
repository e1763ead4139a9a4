/*
 * Builds a SafeLazy from a non-null initializer through its default-argument constructor, so the
 * resulting lazy locks on itself.
 */
package app.result;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

abstract class LazyKt {
   public static Lazy lazy(Function0 initializer) {
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      return new SafeLazy(initializer, (Object)null, 2, (DefaultConstructorMarker)null);
   }
}
