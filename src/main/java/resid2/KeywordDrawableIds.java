/*
 * Forty-five int compile-time constants with distinct values, all between 2131230761 and
 * 2131230838. Javac copies each value into the classes that read it, so callers see a change only
 * after recompiling.
 */
package resid2;

/**
 * Abstract with only static members, so it is used by naming its fields and is never instantiated.
 */
public abstract class KeywordDrawableIds {
  /**
   * drawableA through drawableF are consecutive, 2131230833 to 2131230838, yet they are declared
   * interleaved alphabetically with the keyword names rather than together.
   */
  public static final int drawableA = 2131230833;
  public static final int abstractDrawableId = 2131230764;
  public static final int drawableB = 2131230834;
  public static final int breakDrawableId = 2131230824;
  public static final int drawableC = 2131230835;
  public static final int caseDrawableId = 2131230776;
  public static final int catchDrawableId = 2131230809;
  public static final int classDrawableId = 2131230769;
  public static final int constDrawableId = 2131230791;
  public static final int continueDrawableId = 2131230823;
  public static final int drawableD = 2131230836;
  public static final int defaultDrawableId = 2131230770;
  public static final int doDrawableId = 2131230781;
  public static final int drawableE = 2131230837;
  public static final int elseDrawableId = 2131230792;
  public static final int extendsDrawableId = 2131230826;
  public static final int drawableF = 2131230838;
  public static final int finalDrawableId = 2131230782;
  /**
   * 2131230761 is the lowest value here, with volatileDrawableId's 2131230763 next. Values do not
   * follow declaration order, so reordering lines changes no value.
   */
  public static final int finallyDrawableId = 2131230761;
  public static final int forDrawableId = 2131230811;
  public static final int gotoDrawableId = 2131230771;
  public static final int ifDrawableId = 2131230820;
  public static final int implementsDrawableId = 2131230821;
  public static final int importDrawableId = 2131230828;
  public static final int instanceofDrawableId = 2131230780;
  public static final int interfaceDrawableId = 2131230798;
  public static final int nativeDrawableId = 2131230831;
  public static final int newDrawableId = 2131230812;
  public static final int packageDrawableId = 2131230822;
  public static final int privateDrawableId = 2131230827;
  public static final int protectedDrawableId = 2131230819;
  public static final int publicDrawableId = 2131230790;
  public static final int returnDrawableId = 2131230765;
  public static final int staticDrawableId = 2131230778;
  public static final int strictfpDrawableId = 2131230788;
  public static final int superDrawableId = 2131230768;
  public static final int switchDrawableId = 2131230825;
  public static final int synchronizedDrawableId = 2131230810;
  public static final int thisDrawableId = 2131230787;
  public static final int throwDrawableId = 2131230813;
  public static final int throwsDrawableId = 2131230777;
  public static final int transientDrawableId = 2131230832;
  public static final int tryDrawableId = 2131230830;
  public static final int volatileDrawableId = 2131230763;
  public static final int whileDrawableId = 2131230785;
}
