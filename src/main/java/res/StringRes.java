/*
 * Maps string names to R.string ids for the video player, the audio preview and the effect
 * screens. Each value is an id, so the text comes from getString or getText on a Context or
 * Resources, not from the int itself.
 */
package res;

/**
 * Strings read by the screens under com.galvolix.
 */
public final class StringRes {
   // VideoPlayer
   public static final int pressBackAgain = R.string.press_back_again;
   public static final int noVideoError = R.string.no_video_error;
   public static final int defaultTitle = R.string.default_title;
   public static final int chooseApp = R.string.choose_app;
   public static final int cannotPlay = R.string.cannot_play;

   // AudioPreview
   public static final int NOT_PLAYABLE = R.string.not_playable;
   public static final int CUT_PREFIX = R.string.cut_prefix;
   public static final int CUT_FORMAT = R.string.cut_format;
   // audio effect editors, the effects hub and the presets screen
   public static final int amplify_range_format = R.string.amplify_range_format;
   public static final int amplify_title = R.string.amplify_title;
   public static final int bass_title = R.string.bass_title;
   public static final int chorusTitle = R.string.chorus_title;
   public static final int delayTitle = R.string.delay_title;
   /**
    * channelLabel here is a string id; IdRes.channelLabel is a view id with the same name.
    */
   public static final int channelLabel = R.string.channel_label;
   public static final int earwaxTitle = R.string.earwax_title;
   public static final int equalizeTitle = R.string.equalize_title;
   public static final int fade_title = R.string.fade_title;
   public static final int flangeTitle = R.string.flange_title;
   public static final int pitch_title = R.string.pitch_title;
   public static final int speedTitle = R.string.speed_title;
   public static final int rangeHint = R.string.range_hint;
   public static final int trebleTitle = R.string.treble_title;
   public static final int title = R.string.title;
   /**
    * The short effect names from title through equalize are separate from the *Title strings, so
    * changing one leaves the other as it was.
    */
   public static final int trim = R.string.trim;
   public static final int echo = R.string.echo;
   public static final int amplify = R.string.amplify;
   public static final int speed = R.string.speed;
   /**
    * delay and earwax share names with LayoutIds fields that hold layout ids; delay and delayTitle
    * here are two different strings.
    */
   public static final int delay = R.string.delay;
   public static final int fade = R.string.fade;
   public static final int pitch = R.string.pitch;
   public static final int bass = R.string.bass;
   public static final int treble = R.string.treble;
   public static final int earwax = R.string.earwax;
   public static final int chorus = R.string.chorus;
   public static final int flanger = R.string.flanger;
   public static final int equalize = R.string.equalize;
   /**
    * getString throws Resources.NotFoundException for an id absent from the resources the Context
    * uses.
    */
   public static final int presetsTitleFormat = R.string.presets_title_format;
   public static final int deleteTitleFormat = R.string.delete_title_format;
   public static final int deleteMessage = R.string.delete_message;
   public static final int presetDeleted = R.string.preset_deleted;
   public static final int presetDeleteFailed = R.string.preset_delete_failed;
}
