package app.resourceids;

@SuppressWarnings({"GrazieInspection", "SpellCheckingInspection"})
public abstract class AnimIds
{
  // Compile-time constant; readers copy the value, so recompile them after edits.
  public static final int soundEffect = 2131820545;
}
