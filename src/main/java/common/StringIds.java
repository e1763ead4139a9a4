/*
 * Holds R.string ids under constant names, so dialog code can reach these texts through this
 * class; each field is the resource id, not the text.
 */
package common;

import com.lannoza.audiovideoeditor.R;

/**
 * Titles and spinner choices of the time-set and prefix dialogs.
 */
public abstract class StringIds {
   public static final int time_set_title = R.string.time_set_title;
   public static final int prefix_title = R.string.prefix_title;
   /**
    * Four entries, first to fourth, for the prefix spinner.
    */
   public static final int prefix_choice_first = R.string.prefix_choice_first;
   public static final int prefix_choice_second = R.string.prefix_choice_second;
   public static final int prefix_choice_third = R.string.prefix_choice_third;
   public static final int prefix_choice_fourth = R.string.prefix_choice_fourth;
}
