package base;

import com.lannoza.audiovideoeditor.R;

/**
 * Strings of the timeline trimmer (VidTrimmer).
 */
public final class Strings {
   public static final int missingVideoMessage = R.string.missing_video_message;
}
