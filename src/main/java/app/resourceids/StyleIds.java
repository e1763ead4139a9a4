/*
 * Holds color resource ids as int constants: icon tints, result and item text and backgrounds, the
 * divider, and error text.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class StyleIds
{
  public static final int iconTintId = R.color.icon_tint_id;
  public static final int resultTextId = R.color.result_text_id;
  public static final int resultBackgroundId = R.color.result_background_id;
  public static final int resultErrorTextId = R.color.result_error_text_id;
  public static final int dividerColor = R.color.divider_color;
  public static final int resultIconTintId = R.color.result_icon_tint_id;
  public static final int itemBackgroundId = R.color.item_background_id;
  public static final int itemTextId = R.color.item_text_id;
  // MiscIds.errorTextId has the same name but holds a view id, so qualify by class to get the
  // color.
  public static final int errorTextId = R.color.error_text_id;
}
