package app.resources2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole text after it is a number from min to max. Otherwise the
 * inserted text is dropped; a deletion that empties the field still goes through.
 */
public class RangeInputFilter implements InputFilter {
   private final int min;
   private final int max;

   public RangeInputFilter(int min, int max) {
      this.min = min;
      this.max = max;
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
      try {
         int value = Integer.parseInt(result);
         if (value >= min && value <= max) {
            return null;
         }
      }
      catch (NumberFormatException ignored) {
      }
      return "";
   }
}
