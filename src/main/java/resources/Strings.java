package resources;

import com.lannoza.audiovideoeditor.R;

/**
 * Button labels of the permission request dialogs.
 */
public abstract class Strings {
   public static final int grant = R.string.grant;
   public static final int cancel = R.string.cancel;
   public static final int openSettings = R.string.open_settings;
}
