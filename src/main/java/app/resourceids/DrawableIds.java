package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class DrawableIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int pendingIconId = 2131230957;
  public static final int divider = 2131230954;
  public static final int runningIconId = 2131230958;
  public static final int successIconId = 2131230960;
  public static final int failIconId = 2131230955;
}
