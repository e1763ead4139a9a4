/*
 * Holds int resource id constants in no particular order, so look a constant up by name rather
 * than by position. Because the class is abstract, it is never instantiated itself. Each field is
 * static final and set from an int literal, which makes it a compile-time constant that javac
 * copies into every class that reads it. Changing a value here therefore takes effect in those
 * classes only once they are recompiled too.
 */
package resid2;

// Resource ids, each named after its value in hex.
public abstract class KeywordIdsLayout {
    public static final int ID_7F040009 = 2130968585;
    public static final int ID_7F0403E4 = 2130969572;
    public static final int ID_7F040024 = 2130968612;
    public static final int ID_7F040136 = 2130968886;
    public static final int ID_7F04001C = 2130968604;
    public static final int ID_7F040102 = 2130968834;
    public static final int ID_7F0403C2 = 2130969538;
    public static final int ID_7F040020 = 2130968608;
    public static final int ID_7F040047 = 2130968647;
    public static final int ID_7F040103 = 2130968835;
    public static final int ID_7F040418 = 2130969624;
    public static final int ID_7F04009F = 2130968735;
    public static final int ID_7F040006 = 2130968582;
    public static final int ID_7F0401A0 = 2130968992;
    public static final int ID_7F040023 = 2130968611;
    public static final int ID_7F0402DE = 2130969310;
    public static final int ID_7F04038A = 2130969482;
    public static final int ID_7F04049B = 2130969755;
    public static final int ID_7F040032 = 2130968626;
    public static final int ID_7F040104 = 2130968836;
    public static final int ID_7F0404E8 = 2130969832;
    public static final int ID_7F0401A6 = 2130968998;
    public static final int ID_7F0403BE = 2130969534;
    public static final int ID_7F04044A = 2130969674;
    public static final int ID_7F0402DD = 2130969309;
    public static final int ID_7F040100 = 2130968832;
    public static final int ID_7F04000D = 2130968589;
    public static final int ID_7F040031 = 2130968625;
    public static final int ID_7F0400FE = 2130968830;
    public static final int ID_7F04000E = 2130968590;
    public static final int ID_7F0403E8 = 2130969576;
    public static final int ID_7F040185 = 2130968965;
    public static final int ID_7F0400C7 = 2130968775;
    public static final int ID_7F04024A = 2130969162;
    public static final int ID_7F040030 = 2130968624;
    public static final int ID_7F0404E7 = 2130969831;
    public static final int ID_7F040007 = 2130968583;
    public static final int ID_7F0400BC = 2130968764;
}
