/*
 * Exposes the dialog style resource id used as the default theme.
 */
package resid;

public abstract class StyleIds
{
    public static final int dialogStyle;

    static
    {
        dialogStyle = R.style.dialog_style;
    }
}
