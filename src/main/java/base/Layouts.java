package base;

import com.lannoza.audiovideoeditor.R;

/**
 * Layout of the timeline trimmer (VidTrimmer).
 */
public final class Layouts {
   public static final int trimmerLayout = R.layout.trimmer_layout;
}
