/*
 * One int ID, assigned in the static initializer, not as a constant.
 */
package app.res.ids;

public abstract class ResourceIdsColor
{
    public static final int finallyId;
    
    static {
        finallyId = 2130903042;
    }
}
