package res;

/**
 * Strings of the trim-range preview player (EnVideoView).
 */
public final class StringResIds {
   public static final int videoErrorTitle = R.string.video_error_title;
   public static final int videoErrorMessage = R.string.video_error_message;
   public static final int videoErrorToast = R.string.video_error_toast;
}
