/*
 * Holds drawable ids for the pending, running, success and fail status icons and for a divider, as
 * int constants.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class DrawableIds
{
  public static final int pendingIconId = R.drawable.pending_icon_id;
  public static final int divider = R.drawable.divider;
  public static final int runningIconId = R.drawable.running_icon_id;
  public static final int successIconId = R.drawable.success_icon_id;
  public static final int failIconId = R.drawable.fail_icon_id;
}
