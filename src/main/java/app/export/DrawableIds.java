package app.export;

/**
 * Resource id constant.
 */
public abstract class DrawableIds {

    /**
     * The name is the value in hex: 0x7F0C0077 = 2131492983.
     */
    public static final int ID_7F0C0077;

    static {
        ID_7F0C0077 = 2131492983;
    }
}
