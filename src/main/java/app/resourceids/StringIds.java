package app.resourceids;

/**
 * Every field is a compile-time constant, so code that reads one copies its value when compiled.
 * Changing a number here only reaches that code once it is recompiled. Most names recur in MiscIds
 * with other values, so keep the class qualifier.
 */
@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection", "UnnecessaryInterfaceModifier"})
public abstract class StringIds
{
  public static final int abstractId = 2131886408;
  public static final int caseId = 2131886418;
  public static final int catchId = 2131886438;
  public static final int classId = 2131886411;
  public static final int constId = 2131886432;
  public static final int defaultId = 2131886415;
  public static final int doId = 2131886423;
  public static final int elseId = 2131886433;
  public static final int finalId = 2131886424;
  public static final int finallyId = 2131886406;
  public static final int forId = 2131886454;
  public static final int gotoId = 2131886416;
  public static final int instanceofId = 2131886421;
  public static final int interfaceId = 2131886434;
  public static final int newId = 2131886455;
  public static final int publicId = 2131886429;
  public static final int returnId = 2131886409;
  public static final int staticId = 2131886420;
  public static final int strictfpId = 2131886428;
  public static final int superId = 2131886410;
  public static final int synchronizedId = 2131886439;
  public static final int thisId = 2131886427;
  public static final int throwId = 2131886457;
  public static final int throwsId = 2131886419;
  public static final int volatileId = 2131886407;
  public static final int whileId = 2131886425;
}
