package res;

/**
 * Styles of the video player.
 */
public final class StyleRes {
   public static final int alertDialogTheme = R.style.alert_dialog_theme;
}
