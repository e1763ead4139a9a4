/*
 * Singleton with no state whose text form is kotlin.Unit.
 */
package app.result;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   public String toString() {
      return "kotlin.Unit";
   }

   private UnitValue() {
   }
}
