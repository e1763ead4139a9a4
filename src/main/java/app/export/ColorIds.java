package app.export;

import com.lannoza.audiovideoeditor.R;

/**
 * Resource id constant.
 */
public abstract class ColorIds {

    /**
     * The value in hex: 0x7F13013E = 2131951934.
     */
    public static final int defaultDialogTheme;

    static {
        defaultDialogTheme = R.style.default_dialog_theme;
    }
}
