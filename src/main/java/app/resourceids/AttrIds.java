package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class AttrIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int abstractId = 2131492977;
  public static final int finallyId = 2131492898;
  public static final int returnId = 2131492979;
  public static final int superId = 2131492981;
  public static final int volatileId = 2131492905;
}
