package res;

/**
 * Drawables read by the screens and views under com.galvolix.
 */
public final class DrawableIds {
   // AudioPreview
   public static final int PLAY = R.drawable.play_icon;
   public static final int PAUSE = R.drawable.pause_icon;
   // AudioEffects, EffectsList
   public static final int icon = R.drawable.icon;
   public static final int dividerDrawable = R.drawable.divider_drawable;
}
