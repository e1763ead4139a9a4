/*
 * Maps layout names to R.layout ids for the audio preview, each effect editor, the presets screen
 * and the effect widgets, taken from the same R as the other res classes; pass them to
 * setContentView or LayoutInflater.inflate, never to findViewById.
 */
package res;

/**
 * Layouts inflated by the screens and views under com.galvolix.
 */
public final class LayoutIds {
   // AudioPreview
   public static final int AUDIO_PREVIEW = R.layout.audio_preview;
   // audio effect editors, the effects hub, the presets screen and their widgets
   public static final int activity_amplify_effect = R.layout.activity_amplify_effect;
   public static final int activity_bass_effect = R.layout.activity_bass_effect;
   public static final int layout_chorus = R.layout.layout_chorus;
   /**
    * delay and earwax share names with StringRes fields that hold string ids; qualify by class.
    */
   public static final int delay = R.layout.delay;
   public static final int channelItem = R.layout.channel_item;
   public static final int earwax = R.layout.earwax;
   public static final int activity_equalize = R.layout.activity_equalize;
   public static final int spinner_item = R.layout.spinner_item;
   public static final int activity_fade = R.layout.activity_fade;
   public static final int flange_effect = R.layout.flange_effect;
   public static final int activity_pitch = R.layout.activity_pitch;
   public static final int presets_layout = R.layout.presets_layout;
   public static final int preset_item_layout = R.layout.preset_item_layout;
   public static final int speed_layout = R.layout.speed_layout;
   public static final int treble_layout = R.layout.treble_layout;
   /**
    * effectsLayout, effectItemLayout, effectsListLayout and effectsListItemAlt are four separate
    * layouts; inflating one in place of another gives views whose ids may not match those IdRes
    * expects.
    */
   public static final int effectsLayout = R.layout.effects_layout;
   public static final int effectItemLayout = R.layout.effect_item_layout;
   public static final int effectsListLayout = R.layout.effects_list_layout;
   public static final int effectsListItemAlt = R.layout.effects_list_item_alt;
   public static final int equalizerBandLayout = R.layout.equalizer_band_layout;
}
