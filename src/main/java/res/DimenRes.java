package res;

/**
 * Dimensions of the video player.
 */
public final class DimenRes {
   public static final int controlsOffset = R.dimen.controls_offset;
}
