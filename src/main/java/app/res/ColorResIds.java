/*
 * Holds two color resource ids as fixed integer constants.
 */
package app.res;

public abstract class ColorResIds {

    public static final int ACCENT_MATERIAL_LIGHT = 2131230942;

    public static final int ABC_PRIMARY_TEXT_DISABLE_ONLY_MATERIAL_LIGHT = 2131230943;

}
