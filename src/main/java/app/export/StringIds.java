package app.export;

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
        dirInfoTitle = 2131886733;
        dirInfoButton = 2131886722;
        dirInfoMessage = 2131886732;
    }
}
