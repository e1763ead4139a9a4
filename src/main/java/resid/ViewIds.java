/*
 * Maps the view ids inside the explorer layout to constants, which ExplorerDialog uses to find its
 * buttons, path row, title, home icon and list.
 */
package resid;

public abstract class ViewIds
{
    public static final int cancelButton;
    public static final int listView;
    public static final int okButton;
    public static final int newFolderButton;
    public static final int titleText;
    public static final int homeIcon;
    public static final int pathLayout;

    static 
    {
        cancelButton = R.id.cancelButton;
        listView = R.id.listView;
        okButton = R.id.okButton;
        newFolderButton = R.id.newFolderButton;
        titleText = R.id.titleText;
        homeIcon = R.id.homeIcon;
        pathLayout = R.id.pathLayout;
    }
}
