package app.resources;

/**
 * Fixed resource id. It must match the id in the compiled resource table.
 */
public abstract class StyleIds {
    public static final int dialogStyle 
        = 2131951628;
    
}
