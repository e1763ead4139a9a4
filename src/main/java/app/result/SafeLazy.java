/*
 * Computes a value on the first getValue call and caches it, using double-checked locking: a
 * volatile read on the fast path, then a second check inside the lock. The lock is the given
 * object, or this instance when none is given. UninitializedValue.INSTANCE marks the unset state,
 * so null is a valid cached result.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SafeLazy implements Lazy, Serializable {
   private final Object lock;
   private volatile Object value;
   private Function0 initializer;

   public SafeLazy(Function0 initializer, Object lock) {
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      this.initializer = initializer;
      this.value = UninitializedValue.INSTANCE;
      Object resolvedLock = this;
      if (lock != null) {
         resolvedLock = lock;
      }

      this.lock = resolvedLock;
   }

   // Default-argument constructor: bit 2 of the mask means no lock was given.
   public SafeLazy(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
      this(initializer, (mask & 2) != 0 ? null : lock);
   }

   public boolean isInitialized() {
      boolean initialized;
      if (this.value != UninitializedValue.INSTANCE) {
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   public Object getValue() {
      Object current = this.value;
      Object result;
      if (current != UninitializedValue.INSTANCE) {
         result = current;
      } else {
         // Reading the value again inside the lock stops two threads that both saw the sentinel
         // from running the initializer twice.
         synchronized(this.lock) {
            result = this.value;
            if (result == UninitializedValue.INSTANCE) {
               Function0 init = this.initializer;
               Intrinsics.checkNotNull(init);
               result = init.invoke();
               // If invoke throws, value stays at the sentinel and the initializer is kept, so a
               // later call runs it again.
               this.value = result;
               this.initializer = null;
            }
         }
      }

      return result;
   }

   public String toString() {
      String text;
      if (this.isInitialized()) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }
}
