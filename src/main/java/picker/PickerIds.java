/*
 * View ids bound in each picker row, from the app's R, and found with findViewById on an inflated
 * row.
 */
package picker;

import com.lannoza.audiovideoeditor.R;

/**
 * View ids of a picker row.
 */
public final class PickerIds {
   public static final int text_duration = R.id.text_duration;
   public static final int text_date = R.id.text_date;
   public static final int text_title = R.id.text_title;
   public static final int image_thumbnail = R.id.image_thumbnail;
   public static final int button_menu = R.id.button_menu;
   public static final int image_icon = R.id.image_icon;
   public static final int overlay_selected = R.id.overlay_selected;
}
