/*
 * Holds one integer layout resource identifier as a named constant.
 */
package app.resources3;

public abstract class LayoutIds {
   public static final int LAYOUT_7F0800BF = 2131230911;
}
