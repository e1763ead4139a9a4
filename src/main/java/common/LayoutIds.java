package common;

import com.lannoza.audiovideoeditor.R;

/**
 * Layouts of the time-set and prefix dialogs.
 */
public abstract class LayoutIds {
   public static final int dialog_time_set = R.layout.dialog_time_set;
   public static final int d_prefix = R.layout.d_prefix;
}
