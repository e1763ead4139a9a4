package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class AttrIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int gifPlayerLayout = 2131492977;
  public static final int activityMultiConvert = 2131492898;
  public static final int notificationLayout = 2131492979;
  public static final int taskItemId = 2131492981;
  public static final int convertReportLayout = 2131492905;
}
