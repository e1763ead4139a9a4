/*
 * Thirteen distinct int compile-time constants in an abstract class that cannot be created with
 * new. Javac inlines each value into every class that reads it, so an edit here takes effect only
 * after those classes are recompiled.
 */
package resid2;

public abstract class KeywordDimenIds {
  public static final int abstractDimenId = 2131165225;
  public static final int caseDimenId = 2131165245;
  public static final int classDimenId = 2131165239;
  public static final int defaultDimenId = 2131165243;
  public static final int doDimenId = 2131166005;
  public static final int finallyDimenId = 2131165206;
  public static final int gotoDimenId = 2131165244;
  public static final int instanceofDimenId = 2131166004;
  public static final int returnDimenId = 2131165226;
  public static final int staticDimenId = 2131166002;
  public static final int superDimenId = 2131165238;
  public static final int throwsDimenId = 2131166001;
  public static final int volatileDimenId = 2131165207;
}
