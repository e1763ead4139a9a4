/*
 * Six int IDs set in the static block; each blank final field must be assigned there exactly once,
 * or compilation fails.
 */
package app.res.ids;

public abstract class ResourceIdsSecondary
{
    public static final int abstractId;
    public static final int classId;
    public static final int finallyId;
    public static final int returnId;
    public static final int superId;
    public static final int volatileId;
    
    static {
        finallyId = 2131100515;
        volatileId = 2131100516;
        returnId = 2131100528;
        abstractId = 2131100527;
        superId = 2131100529;
        classId = 2131100531;
    }
}
