package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class DimenIds
{
  // Compile-time constants; readers copy the values, so recompile them after edits.
  public static final int adContainerHeightDefault = 2131165974;
  public static final int adContainerHeightMulti = 2131165991;
}
