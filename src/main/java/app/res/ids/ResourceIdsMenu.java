/*
 * Three int IDs set in the static block; their assignment order does not matter.
 */
package app.res.ids;

public abstract class ResourceIdsMenu
{
    public static final int abstractId;
    public static final int finallyId;
    public static final int volatileId;
    
    static {
        finallyId = 2130968642;
        volatileId = 2130968830;
        abstractId = 2130968836;
    }
}
