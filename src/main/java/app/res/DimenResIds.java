/*
 * Holds one dimension resource id as a fixed integer constant.
 */
package app.res;

public abstract class DimenResIds {

    public static final int COMPAT_BUTTON_PADDING_HORIZONTAL_MATERIAL = 2131492975;

}
