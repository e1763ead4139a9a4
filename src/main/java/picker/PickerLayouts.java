package picker;

import com.lannoza.audiovideoeditor.R;

/**
 * Picker rows: list row and grid cell.
 */
public final class PickerLayouts {
   public static final int item_media = R.layout.item_media;
   public static final int item_media_alternate = R.layout.item_media_alternate;
}
