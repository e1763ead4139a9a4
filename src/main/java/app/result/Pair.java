/*
 * Immutable holder of two values, either of which may be null. Two pairs are equal when both
 * positions match, and the hash is built from both values so equal pairs hash alike.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
   private final Object first;
   private final Object second;

   public Pair(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   public final Object component1() {
      return this.first;
   }

   public final Object component2() {
      return this.second;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Pair)) {
         return false;
      } else {
         Pair pair = (Pair)other;
         // Intrinsics.areEqual treats two nulls as equal, so Pair(null, x) equals another
         // Pair(null, x).
         if (!Intrinsics.areEqual(this.first, pair.first)) {
            return false;
         } else if (!Intrinsics.areEqual(this.second, pair.second)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final Object getFirst() {
      return this.first;
   }

   public int hashCode() {
      int secondHash = 0;
      int firstHash;
      if (this.first == null) {
         firstHash = 0;
      } else {
         firstHash = this.first.hashCode();
      }

      if (this.second != null) {
         secondHash = this.second.hashCode();
      }

      // Example: a first hash of 2 and a second hash of 5 give 2*31+5 = 67. A null on either side
      // contributes 0.
      return firstHash * 31 + secondHash;
   }

   public final Object getSecond() {
      return this.second;
   }

   public String toString() {
      return "(" + this.first + ", " + this.second + ')';
   }
}
