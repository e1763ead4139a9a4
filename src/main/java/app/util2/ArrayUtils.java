/*
 * Linear membership tests for int and object arrays that return false for a null array.
 */
package app.util2;

import app.auth.internal.Objects;

public abstract class ArrayUtils {
   /**
    * Returns true at the first equal element, and false for a null or empty array.
    */
   public static boolean contains(int[] array, int value) {
      if (array == null) {
         return false;
      } else {
         int length = array.length;
         int i = 0;

         while(true) {
            if (i >= length) {
               return false;
            }

            if (array[i] == value) {
               break;
            }

            ++i;
         }

         return true;
      }
   }

   /**
    * Compares each element with Objects.equal; a null array counts as length zero and gives false.
    */
   public static boolean contains(Object[] array, Object value) {
      int length;
      if (array != null) {
         length = array.length;
      } else {
         length = 0;
      }

      int i = 0;

      while(true) {
         if (i >= length) {
            // -1 marks that no match was found, so the final check returns false.
            i = -1;
            break;
         }

         if (Objects.equal(array[i], value)) {
            return i >= 0;
         }

         ++i;
      }

      if (i >= 0) {
         return true;
      } else {
         return false;
      }
   }
}
