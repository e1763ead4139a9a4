/*
 * Exposes the edit-text tint color resource id as a constant.
 */
package resid;

public abstract class ColorIds
{
    public static final int tintColor;

    static
    {
        tintColor = R.color.edit_text_tint;
    }
}
