/*
 * Divider drawable resource id for the picker, from the app's R.
 */
package picker;

import com.lannoza.audiovideoeditor.R;

public final class PickerDrawables {
   public static final int divider = R.drawable.divider;
}
