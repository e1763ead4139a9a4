package app.resources;

import com.lannoza.audiovideoeditor.R;

/**
 * Fixed resource id. It must match the id in the compiled resource table.
 */
public abstract class LayoutIds {
    public static final int screenLayout 
        = R.layout.screen_layout;
    
}
