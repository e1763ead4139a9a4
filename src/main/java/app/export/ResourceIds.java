package app.export;

/**
 * Resource id constants.
 */
public abstract class ResourceIds {

    /**
     * Each name spells its value in hex, e.g. ID_7F0A018A = 0x7F0A018A = 2131296650. Values
     * assigned in the static block are not compile-time constants, so they are not inlined into
     * callers.
     */
    public static final int ID_7F0A018A;
    public static final int ID_7F0A00EA;
    public static final int ID_7F0A013C;
    public static final int ID_7F0A0159;
    public static final int ID_7F0A0155;
    public static final int ID_7F0A01A1;
    public static final int ID_7F0A0226;
    public static final int ID_7F0A0156;
    public static final int ID_7F0A0235;
    public static final int ID_7F0A0143;
    public static final int ID_7F0A00DA;

    static {
        ID_7F0A013C = 2131296572;
        ID_7F0A01A1 = 2131296673;
        ID_7F0A0156 = 2131296598;
        ID_7F0A0159 = 2131296601;
        ID_7F0A00DA = 2131296474;
        ID_7F0A018A = 2131296650;
        ID_7F0A0143 = 2131296579;
        ID_7F0A0235 = 2131296821;
        ID_7F0A0155 = 2131296597;
        ID_7F0A0226 = 2131296806;
        ID_7F0A00EA = 2131296490;
    }
}
