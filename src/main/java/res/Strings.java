package res;

/**
 * Tab titles of the media picker.
 */
public final class Strings {
   public static final int videos = R.string.videos;
   public static final int audios = R.string.audios;
   public static final int browse = R.string.browse;
   public static final int capture = R.string.capture;
}
