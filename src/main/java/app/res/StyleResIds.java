/*
 * Holds three style resource ids as fixed integer constants, written out rather than read from R.
 */
package app.res;

public abstract class StyleResIds {

    public static final int BASE_TEXT_APPEARANCE_APP_COMPAT_NOTIFICATION_INFO = 2131886381;

    public static final int BASE_V21_THEME_APP_COMPAT_DIALOG = 2131886384;

    public static final int BASE_V22_THEME_APP_COMPAT_LIGHT = 2131886383;
}
