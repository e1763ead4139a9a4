/*
 * View ids looked up by the fade and pitch editors through findViewById.
 */
package res;

/**
 * View ids of the fade and pitch editors.
 */
public final class ViewIds {
   /**
    * Same ids as IdRes.effectSwitch and IdRes.audio_preview, so these editors find those views
    * just as the others do.
    */
   public static final int effect_switch = R.id.enable_switch;
   public static final int audio_preview = R.id.audio_preview;
   public static final int fade_in_layout = R.id.fade_in_layout;
   /**
    * fade_in_* and fade_out_* ids come in matching sets for the two fades.
    */
   public static final int fade_in_check = R.id.fade_in_check;
   public static final int fade_out_layout = R.id.fade_out_layout;
   public static final int fade_in_text = R.id.fade_in_text;
   public static final int fade_out_text = R.id.fade_out_text;
   public static final int fade_out_check = R.id.fade_out_check;
   public static final int fade_out_seek_bar = R.id.fade_out_seek_bar;
   public static final int fade_in_seek_bar = R.id.fade_in_seek_bar;
   public static final int pitch_seek_bar = R.id.pitch_seek_bar;
   public static final int pitch_input = R.id.pitch_input;
}
