package app.export;

/**
 * Resource id constants.
 */
public abstract class StringIds {

    /**
     * The name is the value in hex: 0x7F12028C = 2131886732.
     */
    public static final int ID_7F12028C;
    public static final int ID_7F12028D;
    public static final int ID_7F120282;

    static {
        ID_7F12028D = 2131886733;
        ID_7F120282 = 2131886722;
        ID_7F12028C = 2131886732;
    }
}
