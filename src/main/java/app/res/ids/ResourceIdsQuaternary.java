/*
 * Twenty-nine int IDs, each assigned once in the static initializer. Most are fixed integers, but
 * constId and synchronizedId copy entries from the app's generated R.id class. None is a
 * compile-time constant, so callers read the values at runtime and cannot use them as case labels.
 */
package app.res.ids;

import com.lannoza.audiovideoeditor.R;

public abstract class ResourceIdsQuaternary
{
    public static final int abstractId;
    public static final int caseId;
    public static final int catchId;
    public static final int classId;
    public static final int constId;
    public static final int defaultId;
    public static final int doId;
    public static final int elseId;
    public static final int finalId;
    public static final int finallyId;
    public static final int forId;
    public static final int gotoId;
    public static final int ifId;
    public static final int implementsId;
    public static final int instanceofId;
    public static final int interfaceId;
    public static final int newId;
    public static final int protectedId;
    public static final int publicId;
    public static final int returnId;
    public static final int staticId;
    public static final int strictfpId;
    public static final int superId;
    public static final int synchronizedId;
    public static final int thisId;
    public static final int throwId;
    public static final int throwsId;
    public static final int volatileId;
    public static final int whileId;
    
    static {
        finallyId = 2131296436;
        volatileId = 2131296462;
        returnId = 2131296646;
        abstractId = 2131296599;
        superId = 2131296713;
        classId = 2131296760;
        defaultId = 2131296825;
        gotoId = 2131296826;
        caseId = 2131296827;
        throwsId = 2131296828;
        staticId = 2131296829;
        doId = 2131296897;
        finalId = 2131296913;
        whileId = 2131296919;
        thisId = 2131296950;
        strictfpId = 2131296951;
        publicId = 2131296952;
        elseId = 2131296955;
        // Taken from R.id.progress_title_text rather than written as a number.
        constId = R.id.progress_title_text;
        instanceofId = 2131296869;
        interfaceId = 2131297019;
        catchId = 2131297097;
        // Likewise taken from R.id.toolbar.
        synchronizedId = R.id.toolbar;
        forId = 2131297166;
        newId = 2131297167;
        throwId = 2131297169;
        protectedId = 2131297204;
        ifId = 2131297214;
        implementsId = 2131297216;
    }
}
