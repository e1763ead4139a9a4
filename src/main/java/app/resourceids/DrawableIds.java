package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class DrawableIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int abstractId = 2131230957;
  public static final int finallyId = 2131230954;
  public static final int returnId = 2131230958;
  public static final int superId = 2131230960;
  public static final int volatileId = 2131230955;
}
