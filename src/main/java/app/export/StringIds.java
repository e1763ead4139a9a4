/*
 * Holds three string resource ids for directory info text, copied from R.string in the static
 * block when the class first loads.
 */
package app.export;

import com.lannoza.audiovideoeditor.R;

/**
 * Resource id constants.
 */
public abstract class StringIds {

    /**
     * The value in hex: 0x7F12028C = 2131886732.
     */
    public static final int dirInfoMessage;
    public static final int dirInfoTitle;
    public static final int dirInfoButton;

    static {
        dirInfoTitle = R.string.dir_info_title;
        dirInfoButton = R.string.dir_info_button;
        dirInfoMessage = R.string.dir_info_message;
    }
}
