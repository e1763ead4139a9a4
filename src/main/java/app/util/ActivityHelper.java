package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, for a whole activity or for one view.
 */
public class ActivityHelper {

   /**
    * Uses the view holding focus, or the window's decor view when none does.
    */
   public static void hideKeyboard(Activity activity) {
      View view = activity.getCurrentFocus();
      if (view == null) {
         view = activity.getWindow().getDecorView();
      }
      hideKeyboard(view);
   }

   public static void hideKeyboard(View view) {
      InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
   }
}
