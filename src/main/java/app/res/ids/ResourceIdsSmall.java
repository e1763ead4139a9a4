/*
 * Eight int IDs, fixed at class initialization by the static block rather than as compile-time
 * constants, so other classes read them at runtime.
 */
package app.res.ids;

public abstract class ResourceIdsSmall
{
    public static final int abstractId;
    public static final int classId;
    public static final int defaultId;
    public static final int finallyId;
    public static final int gotoId;
    public static final int returnId;
    public static final int superId;
    public static final int volatileId;
    
    static {
        finallyId = 2131230947;
        volatileId = 2131230948;
        returnId = 2131230968;
        abstractId = 2131230967;
        superId = 2131231024;
        classId = 2131231025;
        defaultId = 2131231032;
        gotoId = 2131231033;
    }
}
