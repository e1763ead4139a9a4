package res;

/**
 * Strings read by the screens under com.galvolix.
 */
public final class StringRes {
   // VideoPlayer
   public static final int pressBackAgain = R.string.press_back_again;
   public static final int noVideoError = R.string.no_video_error;
   public static final int defaultTitle = R.string.default_title;
   public static final int chooseApp = R.string.choose_app;
   public static final int cannotPlay = R.string.cannot_play;

   // AudioPreview
   public static final int NOT_PLAYABLE = R.string.not_playable;
   public static final int CUT_PREFIX = R.string.cut_prefix;
   public static final int CUT_FORMAT = R.string.cut_format;
}
