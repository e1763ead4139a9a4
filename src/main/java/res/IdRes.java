/*
 * Maps view-id names to R.id values for the video player, the audio preview, each effect editor,
 * the presets screen and the effect widgets; each screen passes them to findViewById on its own
 * inflated layout. Several fields alias one id, so renaming an id in a layout changes every alias
 * at once.
 */
package res;

/**
 * View ids read by the screens under com.galvolix.
 */
public final class IdRes {
   // VideoPlayer
   public static final int playbackAnchor = R.id.playback_anchor;
   /**
    * findViewById returns null when the searched hierarchy has no view with the id, so each id
    * must exist in the layout it is used with.
    */
   public static final int videoViewId = R.id.video_view_id;
   public static final int controlsContainerId = R.id.controls_container_id;
   public static final int progressBarId = R.id.progress_bar_id;

   // AudioPreview
   public static final int PLAY_BUTTON = R.id.play_button;
   public static final int PLAY_CONTAINER = R.id.play_container;
   public static final int LOADING_BAR = R.id.loading_bar;
   public static final int RANGE_SEEK_BAR = R.id.range_seek_bar;
   public static final int PROGRESS_BAR = R.id.progress_bar;
   public static final int CURRENT_TIME = R.id.current_time;
   public static final int RANGE_TIME = R.id.range_time;
   public static final int TOTAL_TIME = R.id.total_time;
   public static final int CUT_TEXT = R.id.cut_text;
   // AmplifyEffectActivity
   public static final int enable_switch = R.id.enable_switch;
   public static final int amplify_value = R.id.amplify_value;
   public static final int amplify_seek_bar = R.id.amplify_seek_bar;
   /**
    * audio_preview and audioPreview hold the same id, as do enable_switch, enableSwitch,
    * switchEnable and effectSwitch, so each editor finds these views the same way whichever name
    * it uses.
    */
   public static final int audio_preview = R.id.audio_preview;
   public static final int amplify_range = R.id.amplify_range;
   // BassEffectActivity
   public static final int bass_seek_bar = R.id.bass_seek_bar;
   public static final int bass_value = R.id.bass_value;
   // ChorusEffectActivity, DelayEffectActivity, EarwaxEffectActivity, FlangeEffectActivity
   public static final int audioPreview = R.id.audio_preview;
   public static final int enableSwitch = R.id.enable_switch;
   // ChorusEffectActivity
   public static final int depthSeekBar = R.id.depth_seek_bar;
   /**
    * depthEditText and depthInput, delayEditText and delayInput, rateEditText and rateInput each
    * name one shared *_input id.
    */
   public static final int depthEditText = R.id.depth_input;
   public static final int delaySeekBar = R.id.delay_seek_bar;
   public static final int delayEditText = R.id.delay_input;
   public static final int rateSeekBar = R.id.rate_seek_bar;
   public static final int rateEditText = R.id.rate_input;
   public static final int decaySeekBar = R.id.decay_seek_bar;
   public static final int decayEditText = R.id.decay_input;
   // DelayEffectActivity
   public static final int channelContainer = R.id.channel_container;
   /**
    * Same field name as StringRes.channelLabel but a view id, not a string id; qualify it by class
    * when both are in reach.
    */
   public static final int channelLabel = R.id.channel_label;
   public static final int valueEdit = R.id.value_edit;
   /**
    * seekBar and valueEdit are generic names with ids of their own, distinct from the named
    * *_seek_bar ids.
    */
   public static final int seekBar = R.id.seek_bar;
   // EarwaxEffectActivity
   public static final int toggle = R.id.toggle;
   // EqualizeEffectActivity
   public static final int switchEnable = R.id.enable_switch;
   public static final int spinnerPresets = R.id.spinner_presets;
   public static final int bandsContainer = R.id.bands_container;
   public static final int preampSeekBar = R.id.preamp_seek_bar;
   /**
    * gainLabel and gainLabelId name different ids, gain_label and gain_label_id.
    */
   public static final int gainLabel = R.id.gain_label;
   // FlangeEffectActivity
   public static final int delayInput = R.id.delay_input;
   public static final int depthInput = R.id.depth_input;
   public static final int mixSeekBar = R.id.mix_seek_bar;
   public static final int mixInput = R.id.mix_input;
   public static final int rateInput = R.id.rate_input;
   public static final int phaseSeekBar = R.id.phase_seek_bar;
   public static final int phaseInput = R.id.phase_input;
   public static final int feedbackSeekBar = R.id.feedback_seek_bar;
   public static final int feedbackInput = R.id.feedback_input;
   // SpeedEffectActivity, TrebleEffectActivity
   public static final int effectSwitch = R.id.enable_switch;
   // SpeedEffectActivity
   public static final int speedValue = R.id.speed_value;
   public static final int speedSeekBar = R.id.speed_seek_bar;
   public static final int speedRange = R.id.speed_range;
   // TrebleEffectActivity
   public static final int trebleSeekBar = R.id.treble_seek_bar;
   public static final int trebleValue = R.id.treble_value;
   // PresetsActivity
   public static final int presetList = R.id.preset_list;
   public static final int emptyView = R.id.empty_view;
   public static final int presetName = R.id.preset_name;
   public static final int deleteButton = R.id.delete_button;
   // AudioEffects
   public static final int effectsList = R.id.effects_list;
   // EffectItem, EffectsList
   public static final int iconId = R.id.icon_id;
   public static final int titleId = R.id.title_id;
   // EffectsList
   public static final int recyclerViewId = R.id.recycler_view_id;
   // EqualizerBandView
   public static final int sliderId = R.id.slider_id;
   public static final int gainLabelId = R.id.gain_label_id;
   public static final int frequencyLabelId = R.id.frequency_label_id;
}
