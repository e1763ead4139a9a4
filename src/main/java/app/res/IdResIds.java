/*
 * Maps generated R.id view ids onto constants in this class, so other code can read view ids from
 * here. The menu action ids use upper-case names, and the layout ids below keep camel-case names.
 */
package app.res;

public abstract class IdResIds {

    /**
     * Each value is read from R.id rather than written out, so it follows whatever id the resource
     * build assigns.
     */
    public static final int ACTION0 = R.id.action0;

    public static final int ACTION_SETTINGS = R.id.action_settings;

    public static final int ACTION_GEO = R.id.action_geo;

    public static final int ACTION_DEV = R.id.action_dev;

    public static final int ACTION_ABOUT = R.id.action_about;

    public static final int ACTION_DEVICE_DEFAULT = R.id.action_device_default;

    public static final int ACTION_IMAGES = R.id.action_images;

    public static final int ACTION_SYSTEM_DEFAULT = R.id.action_system_default;

    // The views of EnVideoView's layout, under the names it reads.
    public static final int controlBar = R.id.control_bar;

    public static final int currentTime = R.id.current_time;

    public static final int overlay = R.id.overlay;

    public static final int playButton = R.id.play_button;

    public static final int seekBar = R.id.seek_bar;

    public static final int totalTime = R.id.total_time;

    public static final int trimButton = R.id.trim_button;

    public static final int videoView = R.id.video_view;
}
