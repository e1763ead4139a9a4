package app.export;

import com.lannoza.audiovideoeditor.R;

/**
 * Resource id constants.
 */
public abstract class ResourceIds {

    /**
     * Each name is the view the export dialog finds, e.g. metaLayout = 0x7F09018A = 2131296650. Values
     * assigned in the static block are not compile-time constants, so they are not inlined into
     * callers.
     */
    public static final int metaLayout;
    public static final int authorEdit;
    public static final int chooseDirButton;
    public static final int fileNameEdit;
    public static final int dirPathText;
    public static final int metaToggle;
    public static final int noteEdit;
    public static final int extensionText;
    public static final int titleEdit;
    public static final int saveButton;
    public static final int cancelButton;

    static {
        chooseDirButton = R.id.choose_dir_button;
        metaToggle = R.id.meta_toggle;
        extensionText = R.id.extension_text;
        fileNameEdit = R.id.file_name_edit;
        cancelButton = R.id.cancel_button;
        metaLayout = R.id.meta_layout;
        saveButton = R.id.ok_button;
        titleEdit = R.id.title_edit;
        dirPathText = R.id.dir_path_text;
        noteEdit = R.id.note_edit;
        authorEdit = R.id.author_edit;
    }
}
