/*
 * Holds R.id values under constant names, so view lookups in the time-set and prefix dialogs can
 * go through this class; each field is the id itself, not a view.
 */
package common;

import com.lannoza.audiovideoeditor.R;

/**
 * Views of the time-set and prefix dialogs.
 */
public abstract class ViewIds {
   public static final int hours_input = R.id.hours_input;
   public static final int minutes_input = R.id.minutes_input;
   public static final int seconds_input = R.id.seconds_input;
   public static final int time_ok = R.id.time_ok;
   public static final int time_cancel = R.id.time_cancel;
   public static final int prefix_input = R.id.prefix_input;
   public static final int prefix_spinner = R.id.prefix_spinner;
   public static final int ok = R.id.ok;
   public static final int cancel = R.id.cancel;
}
