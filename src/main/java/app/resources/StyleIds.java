package app.resources;

import com.lannoza.audiovideoeditor.R;

/**
 * Fixed resource id. It must match the id in the compiled resource table.
 */
public abstract class StyleIds {
    public static final int dialogStyle 
        = R.style.dialog_style;
    
}
