/*
 * Holds the menu resource ids for the convert report and multi-convert screens.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class ColorIds
{
  public static final int convertReportMenu = R.menu.convert_report_menu;
  public static final int multiConvertMenu = R.menu.multi_convert_menu;
}
