package base;

import com.lannoza.audiovideoeditor.R;

/**
 * Menu of the timeline trimmer (VidTrimmer).
 */
public final class ConnectionRequest {
   public static final int trimmerMenu = R.menu.trimmer_menu;
}
