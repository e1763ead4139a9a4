package app.export;

/**
 * Resource id constant.
 */
public abstract class ColorIds {

    /**
     * The name is the value in hex: 0x7F13013E = 2131951934.
     */
    public static final int ID_7F13013E;

    static {
        ID_7F13013E = 2131951934;
    }
}
