/*
 * Declares an empty abstract class with no members or behavior.
 */
package resid;

public abstract class PlaceholderHolder
{
}
