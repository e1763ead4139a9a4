/*
 * Fourteen distinct int compile-time constants from 2131886081 to 2131886101, which javac inlines
 * into readers, so changing one only reaches callers after they are recompiled.
 */
package resid2;

public abstract class KeywordStringIds {
  public static final int abstractKeywordId = 2131886087;
  public static final int caseKeywordId = 2131886093;
  public static final int classKeywordId = 2131886090;
  public static final int defaultKeywordId = 2131886091;
  public static final int doKeywordId = 2131886097;
  public static final int finalKeywordId = 2131886101;
  /**
   * The lowest value, 2131886081; no constant here takes 2131886082 to 2131886085.
   */
  public static final int finallyKeywordId = 2131886081;
  public static final int gotoKeywordId = 2131886092;
  public static final int instanceofKeywordId = 2131886096;
  public static final int returnKeywordId = 2131886088;
  public static final int staticKeywordId = 2131886095;
  public static final int superKeywordId = 2131886089;
  public static final int throwsKeywordId = 2131886094;
  public static final int volatileKeywordId = 2131886086;
}
