/*
 * Icon tint colour resource id for the picker, from the app's R.
 */
package picker;

import com.lannoza.audiovideoeditor.R;

public final class PickerColors {
   public static final int icon_tint = R.color.icon_tint;
}
