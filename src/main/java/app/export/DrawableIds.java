package app.export;

import com.lannoza.audiovideoeditor.R;

/**
 * Resource id constant.
 */
public abstract class DrawableIds {

    /**
     * The value in hex: 0x7F0C0077 = 2131492983.
     */
    public static final int exportFileDialog;

    static {
        exportFileDialog = R.layout.export_file_dialog;
    }
}
