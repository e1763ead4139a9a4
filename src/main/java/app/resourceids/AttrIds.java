/*
 * Collects layout resource ids for the GIF player, multi-convert screen, notification, task item
 * and convert report as int constants.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class AttrIds
{
  public static final int gifPlayerLayout = R.layout.gif_player_layout;
  public static final int activityMultiConvert = R.layout.activity_multi_convert;
  public static final int notificationLayout = R.layout.notification_layout;
  public static final int taskItemId = R.layout.task_item_id;
  public static final int convertReportLayout = R.layout.convert_report_layout;
}
