/*
 * Eight int IDs assigned in the static block, so they are not compile-time constants: callers read
 * them at runtime and cannot use them as case labels.
 */
package app.res.ids;

public abstract class ResourceIdsLayout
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
        finallyId = 2131493009;
        volatileId = 2131493011;
        returnId = 2131493013;
        abstractId = 2131493012;
        superId = 2131493014;
        classId = 2131493015;
        defaultId = 2131493016;
        gotoId = 2131493020;
    }
}
