/*
 * Holds the trimmer's view and menu item ids as constants, each read from the matching R.id entry
 * by name. Renaming or removing an id in the trimmer's layout or menu resource means changing the
 * field here as well, or this class stops compiling.
 */
package base;

import com.lannoza.audiovideoeditor.R;

/**
 * View and menu item ids of the timeline trimmer (VidTrimmer).
 */
public final class Ids {
   public static final int videoSeekBar = R.id.video_seek_bar;
   public static final int rangeSeekBar = R.id.range_seek_bar;
   public static final int playArea = R.id.play_area;
   public static final int controlsLayout = R.id.controls_layout;
   public static final int videoView = R.id.video_view;
   public static final int playIcon = R.id.play_icon;
   public static final int timeText = R.id.time_text;
   public static final int startTimeText = R.id.start_time_text;
   public static final int endTimeText = R.id.end_time_text;
   public static final int positionText = R.id.position_text;
   public static final int timeLine = R.id.time_line;
   public static final int resetLayout = R.id.reset_layout;
   public static final int trimButtonText = R.id.trim_button_text;
   public static final int startMinusButton = R.id.start_minus_button;
   public static final int startPlusButton = R.id.start_plus_button;
   public static final int endMinusButton = R.id.end_minus_button;
   public static final int endPlusButton = R.id.end_plus_button;
   public static final int oldTrimmerItem = R.id.old_trimmer_item;
}
