package app.resources;

/**
 * Fixed view ids. Each must match its id in the compiled resource table.
 */
public abstract class ViewIds {
    public static final int headerId 
        = 2131296338;
    public static final int titleId 
        = 2131296372;
    public static final int containerId 
        = 2131296336;
    public static final int iconId 
        = 2131296342;
    public static final int textId 
        = 2131296371;
    public static final int contentId 
        = 2131296337;
    
}
