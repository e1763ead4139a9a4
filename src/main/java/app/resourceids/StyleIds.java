package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class StyleIds
{
  // Names are shared with other id classes but the values differ, so always qualify with StyleIds.
  public static final int iconTintId = 2131099859;
  public static final int resultTextId = 2131099900;
  public static final int resultBackgroundId = 2131099896;
  public static final int resultErrorTextId = 2131099897;
  public static final int dividerColor = 2131099857;
  public static final int resultIconTintId = 2131099898;
  public static final int itemBackgroundId = 2131099861;
  public static final int itemTextId = 2131099895;
  public static final int errorTextId = 2131099858;
}
