package app.result;

import f6.Function0;
import g6.Checks;
import g6.ConstructorMarker;

abstract class LazyKt {
   public static Lazy lazy(Function0 initializer) {
      Checks.checkNotNullParameter(initializer, "initializer");
      // Mask 2 tells SafeLazy no lock was given, so it locks on itself.
      return new SafeLazy(initializer, (Object)null, 2, (ConstructorMarker)null);
   }
}
