package app.resources;

import com.lannoza.audiovideoeditor.R;

/**
 * Fixed view ids. Each must match its id in the compiled resource table.
 */
public abstract class ViewIds {
    public static final int descriptionView 
        = R.id.description_view;
    public static final int youtubePlayerView 
        = R.id.youtube_player_view;
    public static final int actionButton 
        = R.id.action_button;
    public static final int imageView 
        = R.id.image_view;
    public static final int titleView 
        = R.id.title_view;
    public static final int closeButton 
        = R.id.close_button;
    
}
