/*
 * Twenty distinct int compile-time constants, each inlined by javac into any class that reads it,
 * so a changed value needs the dependent classes rebuilt.
 */
package resid2;

public abstract class KeywordLayoutIds {
  public static final int abstractKeywordLayoutId = 2131492867;
  public static final int caseKeywordLayoutId = 2131492879;
  public static final int classKeywordLayoutId = 2131492876;
  public static final int constKeywordLayoutId = 2131492891;
  public static final int defaultKeywordLayoutId = 2131492877;
  public static final int doKeywordLayoutId = 2131492883;
  /**
   * Every other value here lies between 2131492864 and 2131492891; this one, 2131493078, sits well
   * outside that span, so code assuming one contiguous block of these values would miss it.
   */
  public static final int elseKeywordLayoutId = 2131493078;
  public static final int finalKeywordLayoutId = 2131492885;
  public static final int finallyKeywordLayoutId = 2131492864;
  public static final int gotoKeywordLayoutId = 2131492878;
  public static final int instanceofKeywordLayoutId = 2131492882;
  public static final int publicKeywordLayoutId = 2131492889;
  public static final int returnKeywordLayoutId = 2131492869;
  public static final int staticKeywordLayoutId = 2131492881;
  public static final int strictfpKeywordLayoutId = 2131492888;
  public static final int superKeywordLayoutId = 2131492875;
  public static final int thisKeywordLayoutId = 2131492887;
  public static final int throwsKeywordLayoutId = 2131492880;
  public static final int volatileKeywordLayoutId = 2131492866;
  public static final int whileKeywordLayoutId = 2131492886;
}
