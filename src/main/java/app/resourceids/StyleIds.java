package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class StyleIds
{
  // Names are shared with other id classes but the values differ, so always qualify with StyleIds.
  public static final int abstractId = 2131099859;
  public static final int caseId = 2131099900;
  public static final int classId = 2131099896;
  public static final int defaultId = 2131099897;
  public static final int finallyId = 2131099857;
  public static final int gotoId = 2131099898;
  public static final int returnId = 2131099861;
  public static final int superId = 2131099895;
  public static final int volatileId = 2131099858;
}
