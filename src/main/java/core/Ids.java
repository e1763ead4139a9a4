/*
 * Holds R.id values for the old trimmer's layout under constant names, so its view lookups go
 * through this class. Each field holds the id of the same name and nothing else, so adding a view
 * to the layout means adding a matching line here.
 */
package core;

import com.lannoza.audiovideoeditor.R;

/**
 * View ids of the old trimmer (VidTrimmerOld).
 */
public final class Ids {
   public static final int root_layout = R.id.root_layout;
   public static final int play_container = R.id.play_container;
   public static final int video_view = R.id.video_view;
   public static final int trim_button = R.id.trim_button;
   public static final int trim_button_text = R.id.trim_button_text;
   public static final int range_seek_bar = R.id.range_seek_bar;
   public static final int playback_seek_bar = R.id.playback_seek_bar;
   public static final int secondary_seek_bar = R.id.secondary_seek_bar;
   public static final int current_time_text = R.id.current_time_text;
   public static final int title_text = R.id.title_text;
   public static final int duration_text = R.id.duration_text;
   public static final int play_icon = R.id.play_icon;
   public static final int thumbnail_view = R.id.thumbnail_view;
   /**
    * Two buttons for the start and two for the end, each pair with a decrease and an increase.
    */
   public static final int start_decrease_button = R.id.start_decrease_button;
   public static final int start_increase_button = R.id.start_increase_button;
   public static final int end_decrease_button = R.id.end_decrease_button;
   public static final int end_increase_button = R.id.end_increase_button;
}
