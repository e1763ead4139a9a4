/*
 * Singleton sentinel marking a lazy value that has not been computed yet.
 */
package app.result;

public final class UninitializedValue {
   public static final UninitializedValue INSTANCE = new UninitializedValue();

   private UninitializedValue() {
   }
}
