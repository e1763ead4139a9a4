package res;

/**
 * Drawables of the effects hub and its list.
 */
public final class DrawableIds {
   public static final int icon = R.drawable.icon;
   public static final int dividerDrawable = R.drawable.divider_drawable;
}
