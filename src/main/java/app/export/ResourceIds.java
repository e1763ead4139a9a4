package app.export;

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
        chooseDirButton = 2131296572;
        metaToggle = 2131296673;
        extensionText = 2131296598;
        fileNameEdit = 2131296601;
        cancelButton = 2131296474;
        metaLayout = 2131296650;
        saveButton = 2131296579;
        titleEdit = 2131296821;
        dirPathText = 2131296597;
        noteEdit = 2131296806;
        authorEdit = 2131296490;
    }
}
