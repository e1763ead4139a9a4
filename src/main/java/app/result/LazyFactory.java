/*
 * Public entry point that passes an initializer to LazyKt.lazy.
 */
package app.result;

import kotlin.jvm.functions.Function0;

public abstract class LazyFactory extends LazyBase {
   public static Lazy create(Function0 initializer) {
      return LazyKt.lazy(initializer);
   }
}
