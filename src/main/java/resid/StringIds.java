/*
 * Holds the string resource ids for the new-folder dialog's OK button, title and its two error
 * messages as constants.
 */
package resid;

public abstract class StringIds
{
    public static final int buttonOk;
    public static final int errorCreateFolder;
    public static final int errorInvalidName;
    public static final int newFolderTitle;
    
    static
    {
        buttonOk = R.string.button_ok;
        errorCreateFolder = R.string.error_create_folder;
        errorInvalidName = R.string.error_invalid_name;
        newFolderTitle = R.string.new_folder_title;
    }
}
