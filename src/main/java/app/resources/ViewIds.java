package app.resources;

/**
 * Fixed view ids. Each must match its id in the compiled resource table.
 */
public abstract class ViewIds {
    public static final int descriptionView 
        = 2131296338;
    public static final int youtubePlayerView 
        = 2131296372;
    public static final int actionButton 
        = 2131296336;
    public static final int imageView 
        = 2131296342;
    public static final int titleView 
        = 2131296371;
    public static final int closeButton 
        = 2131296337;
    
}
