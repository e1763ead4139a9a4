/*
 * Collects the layout resource ids used by the directory picker as constants, assigned in a static
 * block.
 */
package resid;

public abstract class LayoutIds
{
    public static final int layoutExplorer;
    public static final int layoutItem;
    public static final int layoutEditText;

    static
    {
        layoutExplorer = R.layout.dialog_explorer;
        layoutItem = R.layout.list_item_path;
        layoutEditText = R.layout.edit_text;
    }
}
