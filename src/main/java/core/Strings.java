package core;

import com.lannoza.audiovideoeditor.R;

/**
 * Strings of the old trimmer (VidTrimmerOld).
 */
public final class Strings {
   public static final int invalid_video_path = R.string.invalid_video_path;
   public static final int video_not_playable = R.string.video_not_playable;
}
