/*
 * Each constant holds a resource id from the app's R class rather than the text itself, so callers
 * resolve it with Context.getString or pass it to a setText(int) or builder method that takes a
 * string id.
 */
package w4;

import com.lannoza.audiovideoeditor.R;

/**
 * Texts of the delete-files screen.
 */
public abstract class Strings {
   public static final int accessRequestMessage = R.string.access_request_message;
   public static final int cancelButton = R.string.cancel_button;
   public static final int deleteButton = R.string.delete_button;
   public static final int deleteConfirmMessage = R.string.delete_confirm_message;
   public static final int deletedMessage = R.string.deleted_message;
   public static final int deletingMessage = R.string.deleting_message;
   public static final int grantAccessButton = R.string.grant_access_button;
}
