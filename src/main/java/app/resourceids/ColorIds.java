package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class ColorIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int convertReportMenu = 2131623937;
  public static final int multiConvertMenu = 2131623938;
}
