/*
 * Holds int resource id constants as static fields of an abstract class, which is never
 * instantiated itself. Every field but one is set from an int literal and so is a compile-time
 * constant that javac copies into the classes that read it. Those classes must be recompiled
 * before a changed value reaches them. The fields are in no particular order, so find them by
 * name.
 */
package resid2;

import com.lannoza.audiovideoeditor.R;

// Resource ids, each named after its value in hex.
public abstract class KeywordIdsMain {
    public static final int ID_7F09036F = 2131297135;
    public static final int ID_7F090036 = 2131296310;
    public static final int ID_7F090370 = 2131297136;
    public static final int ID_7F090302 = 2131297026;
    public static final int ID_7F090376 = 2131297142;
    public static final int ID_7F090043 = 2131296323;
    public static final int ID_7F0902D6 = 2131296982;
    public static final int ID_7F09003C = 2131296316;
    public static final int ID_7F090225 = 2131296805;
    public static final int ID_7F0902F0 = 2131297008;
    public static final int ID_7F090040 = 2131296320;
    public static final int ID_7F090109 = 2131296521;
    public static final int ID_7F090284 = 2131296900;
    public static final int ID_7F090328 = 2131297064;
    public static final int ID_7F09011E = 2131296542;
    public static final int ID_7F090034 = 2131296308;
    public static final int ID_7F0902DC = 2131296988;
    public static final int ID_7F090042 = 2131296322;
    public static final int ID_7F0902E0 = 2131296992;
    public static final int ID_7F0902E1 = 2131296993;
    public static final int ID_7F090340 = 2131297088;
    public static final int ID_7F090108 = 2131296520;
    public static final int ID_7F0902D5 = 2131296981;
    public static final int ID_7F09035B = 2131297115;
    public static final int ID_7F0902DD = 2131296989;
    public static final int ID_7F0902E2 = 2131296994;
    public static final int ID_7F09033F = 2131297087;
    public static final int ID_7F0902DF = 2131296991;
    public static final int ID_7F0901BD = 2131296701;
    public static final int ID_7F090039 = 2131296313;
    public static final int ID_7F0900D6 = 2131296470;
    public static final int ID_7F09015F = 2131296607;
    public static final int ID_7F09003A = 2131296314;
    public static final int ID_7F090319 = 2131297049;
    public static final int ID_7F0902D7 = 2131296983;
    public static final int ID_7F090127 = 2131296551;
    public static final int ID_7F0902DE = 2131296990;
    public static final int ID_7F090063 = 2131296355;
    /**
     * Unlike its neighbours, takes its value from the generated R class rather than a literal. It
     * therefore follows whatever id the resource build gives subtitle_text, and it is a
     * compile-time constant only if that R field is one.
     */
    public static final int ID_7F09036E = R.id.subtitle_text;
    public static final int ID_7F09035A = 2131297114;
    public static final int ID_7F090035 = 2131296309;
    public static final int ID_7F09011F = 2131296543;
}
