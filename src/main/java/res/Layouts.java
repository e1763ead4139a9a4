package res;

/**
 * Layout of the media picker screen.
 */
public final class Layouts {
   public static final int activityMediaPick = R.layout.activity_media_pick;
}
