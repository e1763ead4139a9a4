package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class MiscIds
{
  // Sits apart from the keyword-named fields below, and no other id class has this name.
  public static final int fallbackId = 2131297181;

  // These names are a superset of those in the other id classes, each with its own value. For
  // example, finallyId is 2131296324 here but 2131886406 in StringIds. A static import of both
  // classes would clash, so refer to each through its class. All of these are compile-time
  // constants copied into readers, so readers must be recompiled after edits.
  public static final int abstractId     = 2131296452;
  public static final int breakId        = 2131297091;
  public static final int caseId         = 2131296578;
  public static final int catchId        = 2131296935;
  public static final int classId        = 2131296468;
  public static final int constId        = 2131296908;
  public static final int continueId     = 2131297090;
  public static final int defaultId      = 2131296469;
  public static final int doId           = 2131296735;
  public static final int elseId         = 2131296910;
  public static final int extendsId      = 2131297133;
  public static final int finalId        = 2131296737;
  public static final int finallyId      = 2131296324;
  public static final int forId          = 2131296937;
  public static final int gotoId         = 2131296541;
  public static final int ifId           = 2131297023;
  public static final int implementsId   = 2131297043;
  public static final int importId       = 2131297140;
  public static final int instanceofId   = 2131296715;
  public static final int interfaceId    = 2131296934;
  public static final int nativeId       = 2131297170;
  public static final int newId          = 2131296939;
  public static final int packageId      = 2131297080;
  public static final int privateId      = 2131297134;
  public static final int protectedId    = 2131296972;
  public static final int publicId       = 2131296886;
  public static final int returnId       = 2131296463;
  public static final int staticId       = 2131296656;
  public static final int strictfpId     = 2131296756;
  public static final int superId        = 2131296467;
  public static final int switchId       = 2131297132;
  public static final int synchronizedId = 2131296936;
  public static final int thisId         = 2131296739;
  public static final int throwId        = 2131296954;
  public static final int throwsId       = 2131296655;
  public static final int transientId    = 2131297171;
  public static final int tryId          = 2131297143;
  public static final int volatileId     = 2131296437;
  public static final int whileId        = 2131296738;
}
