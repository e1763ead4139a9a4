package core;

import com.lannoza.audiovideoeditor.R;

/**
 * Layout of the old trimmer (VidTrimmerOld).
 */
public final class Layouts {
   public static final int vid_trimmer_old = R.layout.vid_trimmer_old;
}
