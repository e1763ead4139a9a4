package app.resources;

/**
 * Fixed resource id. It must match the id in the compiled resource table.
 */
public abstract class LayoutIds {
    public static final int screenLayout 
        = 2131492931;
    
}
