/*
 * Two int IDs, assigned in the static block instead of at declaration.
 */
package app.res.ids;

public abstract class ResourceIdsTertiary
{
    public static final int finallyId;
    public static final int volatileId;
    
    static {
        finallyId = 2131623936;
        volatileId = 2131623941;
    }
}
