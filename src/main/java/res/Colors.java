package res;

/**
 * Header colours of the media picker, normal and while a selection is made.
 */
public final class Colors {
   public static final int primary = R.color.color_primary;
   public static final int primaryDark = R.color.color_primary_dark;
   public static final int actionMode = R.color.action_mode;
   public static final int actionModeDark = R.color.action_mode_dark;
}
