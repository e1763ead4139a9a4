/*
 * Represents an outcome as a plain Object. A success is the value itself, and a failure is a
 * Result.Failure wrapping a non-null Throwable. The static checks test only for the Failure type,
 * so any other object, including null, counts as success, and exceptionOrNull returns the stored
 * throwable only for a Failure.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result implements Serializable {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public static final boolean isFailure(Object result) {
      return result instanceof Result.Failure;
   }

   /**
    * No wrapping happens, so a value that is itself a Failure reads back as a failure.
    */
   public static Object success(Object value) {
      return value;
   }

   public static final boolean isSuccess(Object result) {
      boolean success;
      if (result instanceof Result.Failure) {
         success = false;
      } else {
         success = true;
      }

      return success;
   }

   public static final Throwable exceptionOrNull(Object result) {
      Throwable exception;
      if (result instanceof Result.Failure) {
         exception = ((Result.Failure)result).exception;
      } else {
         exception = null;
      }

      return exception;
   }

   public static final class Failure implements Serializable {
      public final Throwable exception;

      public Failure(Throwable exception) {
         Intrinsics.checkNotNullParameter(exception, "exception");
         this.exception = exception;
      }

      public boolean equals(Object other) {
         boolean equal;
         // Failures compare by their throwables, and Throwable does not override equals, so unless
         // a subclass does, only failures holding the same exception instance are equal.
         if (other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception)) {
            equal = true;
         } else {
            equal = false;
         }

         return equal;
      }

      public int hashCode() {
         return this.exception.hashCode();
      }

      public String toString() {
         return "Failure(" + this.exception + ')';
      }
   }

   /**
    * Holds no state; the public constructor takes the DefaultConstructorMarker that callers pass.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
