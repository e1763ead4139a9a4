/*
 * Robolectric tests of the effect editors, reached the way users reach them: through the
 * AudioEffects hub. A test opens the hub on one effect code and builds the editor activity the hub
 * starts for result. It reads the preview's ffmpeg command from AudioPreview's private mediaInfo
 * field, then applies through the menu and hands the editor's result back to the hub to get the
 * JSON the hub returns. A table gives each code's default filter and JSON, and each non-null
 * preview command is run with a real ffmpeg on a 12 s sine file. Other tests cover values handed
 * over by a chain, a value of -1, the enable toggle, and saving, resetting and loading presets
 * through PresetStore.
 */
package com.galvolix.audioeffects.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.equalizer.PresetStore;
import base.BaseEffectActivity;
import ffmpeg.FFmpegCommand;
import ffmpeg.TestMedia;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class EffectEditorsTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private File sine;
   private AudioEffects hub;
   private Intent editorIntent;

   @Before
   public void setUp() throws Exception {
      // Every data source reports 12000 ms, which is the length behind the 0.0:12.0 trim prefix.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
      // Clears PresetStore's static instance, so the next getInstance builds a new one instead of
      // reusing one created in an earlier test.
      ReflectionHelpers.setStaticField(PresetStore.class, "instance", null);
      // A real file on disk, because runs() hands the preview commands to ffmpeg.
      sine = TestMedia.sine(tmp.getRoot(), 12);
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   private AudioEffects.IntentBuilder chain() {
      return AudioEffects.IntentBuilder.of(RuntimeEnvironment.getApplication(), sine.getPath(), 12000);
   }

   private BaseEffectActivity open(int code) throws Exception {
      return open(chain().setEffect(code));
   }

   /** Opens the hub on one effect and the editor the hub starts. */
   private BaseEffectActivity open(AudioEffects.IntentBuilder chain) throws Exception {
      // The hub starts the editor during setup. Each call replaces the hub and editorIntent
      // fields, so apply always works with the most recently opened pair.
      hub = Robolectric.buildActivity(AudioEffects.class, chain.build()).setup().get();
      ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
      assertEquals(100, started.requestCode);
      // Kept so that apply can deliver the editor's result to the hub under the same intent the
      // hub started.
      editorIntent = started.intent;
      // The class is loaded by name from the started intent, and the cast below requires it to
      // extend BaseEffectActivity.
      Class<? extends Activity> cls = Class.forName(editorIntent.getComponent().getClassName()).asSubclass(Activity.class);
      BaseEffectActivity editor = (BaseEffectActivity) Robolectric.buildActivity(cls, editorIntent).setup().get();
      idle();
      return editor;
   }

   /** The preview command's audio filter, or null when the editor renders no preview. */
   private static String[] previewCommand(BaseEffectActivity editor) {
      AudioPreview preview = editor.findViewById(IdRes.audio_preview);
      // Reads the private mediaInfo field by reflection and returns the command's full argument
      // list, not only the filter.
      FFmpegCommand command = ReflectionHelpers.getField(preview, "mediaInfo");
      return command == null ? null : command.getArguments();
   }

   private static String filter(String[] args) {
      if (args == null) return null;
      List<String> list = Arrays.asList(args);
      // The filter string is the argument right after the -filter:a flag.
      return list.get(list.indexOf("-filter:a") + 1);
   }

   /** Applies the editor through its menu and returns the JSON the hub hands back. */
   private JSONObject apply(BaseEffectActivity editor) throws Exception {
      // Applying finishes the editor. Robolectric does not pass results between activities, so the
      // next line hands the code and data to the hub by hand.
      shadowOf(editor).clickMenuItem(R.id.action_apply_effect);
      assertTrue(editor.isFinishing());
      shadowOf(hub).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
      assertTrue(hub.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
      return new JSONObject(shadowOf(hub).getResultIntent().getDataString());
   }

   /**
    * Numbers are compared as doubles within 1e-4, so an expected 0 matches 0.0. Everything else,
    * including nested bands objects and delay arrays, is compared as text. The final length check
    * fails if the actual JSON has keys the expected one lacks.
    */
   private static void assertJson(String expected, JSONObject actual) throws Exception {
      JSONObject want = new JSONObject(expected);
      java.util.Iterator<String> keys = want.keys();
      while (keys.hasNext()) {
         String key = keys.next();
         Object value = want.get(key);
         if (value instanceof Number)
            assertEquals(key, ((Number) value).doubleValue(), actual.getDouble(key), 1e-4);
         else
            assertEquals(key, value.toString(), actual.get(key).toString());
      }
      assertEquals(actual.toString(), want.length(), actual.length());
   }

   /** Runs a preview command with Debian's ffmpeg. */
   private static void runs(String[] args) throws Exception {
      // The preview arguments are appended after these flags, and their last element is the output
      // path.
      List<String> cmd = new java.util.ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
      cmd.addAll(Arrays.asList(args));
      File out = new File(args[args.length - 1]);
      // Deletes any output left by an earlier row, so the size check proves that this run wrote
      // the file.
      out.delete();
      assertEquals(cmd.toString(), 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
      assertTrue(out.length() > 0);
   }

   /**
    * Every preview filter starts by trimming to the 0 to 12 s range of the 12000 ms source.
    */
   private static final String T = "atrim=0.0:12.0,";

   /** Effect code, the preview filter at the editor's defaults (null: neutral, no preview), the hub's JSON. */
   private static final Object[][] DEFAULTS = {
      {2, T + "aecho=1.0:1.0:400.0:0.3", "{enabled:true,effect:echo,delay_unit:seconds,delay:0.4,decay:0.3}"},
      {3, null, "{enabled:true,effect:amplify,amplify_unit:dB,amplify:0}"},
      {4, null, "{enabled:true,effect:speed,speed_unit:'%',speed:100}"},
      {5, T + "adelay=1|1", "{enabled:true,effect:delay,delay_unit:seconds,channels_count:2,delays:[0,0]}"},
      {6, null, "{enabled:true,effect:fade,duration_unit:seconds,fade_in:false,fade_out:false,fadein_duration:0,fadeout_duration:0}"},
      {7, T + "asetrate=48100.0", "{enabled:true,effect:pitch,pitch_frequency_unit:kHz,pitch_main_frequency:48.1,pitch:48.1}"},
      {8, T + "bass=frequency=100:width_type=o:gain=0",
         "{enabled:true,effect:bass,bass_gain_unit:dB,width_type:o,bass_frequency:100,bass_frequency_unit:Hz,bass_gain:0}"},
      {9, T + "treble=frequency=10000:width_type=o:gain=0",
         "{enabled:true,effect:treble,treble_gain_unit:dB,treble_frequency_unit:hz,width_type:o,treble_frequency:10000,treble_gain:0}"},
      {10, T + "aresample=44100,earwax", "{enabled:true,effect:earwax}"},
      {11, T + "chorus=1.0:1.0:80.4:0.5:6.4:4.26",
         "{enabled:true,effect:chorus,delay_unit:ms,rate_unit:Hz,delay:80.4,decay:0.5,depth:4.26,rate:6.4}"},
      {12, T + "flanger=0.0:2.0:0:71:0.5:sinusoidal:25:linear",
         "{enabled:true,effect:flanger,delay_unit:ms,rate_unit:Hz,feedback_unit:'%',delay:0,depth:2,feedback:0,mix:71,rate:0.5,"
            + "phase:25,interp:linear,shape:sinusoidal}"},
      // A fresh equalizer is "New": preamp 0 dB; only the bands under half of 8 kHz are filtered.
      {13, T + "volume=0.0dB,equalizer=31.0:width_type=o:width=1:g=0.0,equalizer=63.0:width_type=o:width=1:g=0.0,"
            + "equalizer=125.0:width_type=o:width=1:g=0.0,equalizer=250.0:width_type=o:width=1:g=0.0,"
            + "equalizer=500.0:width_type=o:width=1:g=0.0,equalizer=1000.0:width_type=o:width=1:g=0.0,"
            + "equalizer=2000.0:width_type=o:width=1:g=0.0",
         "{enabled:true,effect:equalize,gain_unit:dB,band_unit:Hz,preamp:0,preset:New,"
            + "bands:{'31.0':0,'63.0':0,'125.0':0,'250.0':0,'500.0':0,'1000.0':0,'2000.0':0,'4000.0':0,'8000.0':0,'16000.0':0}}"},
   };

   @Test
   public void defaultsGiveTableFilterAndHubJson() throws Exception {
      // Each row opens a new hub and editor. An assertion failure inside apply or assertJson names
      // the effect only through its message.
      for (Object[] row : DEFAULTS) {
         BaseEffectActivity editor = open((Integer) row[0]);
         String[] args = previewCommand(editor);
         // Codes 3, 4 and 6 expect null: at their defaults the editor builds no preview command.
         assertEquals("effect " + row[0], row[1], filter(args));
         if (args != null)
            runs(args);
         assertJson((String) row[2], apply(editor));
      }
   }

   @Test
   public void layersOfOneChainReopenWithTheirOwnValues() throws Exception {
      // The single screen hands every layer of its chain over in one bundle.
      AudioEffects.IntentBuilder chain = chain().withEcho(true, 0.8f, 0.5f).withChorus(true, 50f, 2f, 0.9f, 0.6f)
            .withFlanger(true, 5f, 3f, 10, 60, 1.5f, 50);
      // One builder is reused for all three editors, and setEffect only picks which editor opens.
      // Echo therefore gets delay 0.8 and decay 0.5 from withEcho. withChorus(50, 2, 0.9, 0.6)
      // reopens as delay 50, depth 2, rate 0.9 and decay 0.6.
      assertJson("{enabled:true,effect:echo,delay_unit:seconds,delay:0.8,decay:0.5}", apply(open(chain.setEffect(2))));
      assertJson("{enabled:true,effect:chorus,delay_unit:ms,rate_unit:Hz,delay:50,decay:0.6,depth:2,rate:0.9}",
            apply(open(chain.setEffect(11))));
      // The flanger values map in order onto ffmpeg's delay, depth, regen, width and speed,
      // followed by the sinusoidal shape, the phase of 50 and linear interpolation.
      assertEquals("atrim=0.0:12.0,flanger=5.0:3.0:10:60:1.5:sinusoidal:50:linear", filter(previewCommand(open(chain.setEffect(12)))));
   }

   @Test
   public void amplifyPlusFiveDb() throws Exception {
      BaseEffectActivity editor = open(3);
      ((android.widget.SeekBar) editor.findViewById(IdRes.amplify_seek_bar)).setProgress(250);
      // Only amplify renders half a second past the range.
      assertEquals("atrim=0.0:12.5,volume=5.0dB", filter(previewCommand(editor)));
      // The switch's row calls onToggleEnableEffect from the layout.
      android.view.View row = (android.view.View) editor.findViewById(IdRes.enable_switch).getParent();
      // Clicking the row turns the layer off. The JSON keeps the 5.0 dB amount with enabled set to
      // false.
      row.performClick();
      assertJson("{enabled:false,effect:amplify,amplify_unit:dB,amplify:5.0}", apply(editor));
   }

   /** A gain or feedback of -1 lies inside the range, so it reopens as -1 and not at the default. */
   @Test
   public void aValueOfMinusOneReopensAsMinusOne() throws Exception {
      // A bass gain of -1 must survive the handover: it appears in the label, in the filter's gain
      // and in the applied JSON.
      BaseEffectActivity bass = open(chain().withBass(true, -1).setEffect(8));
      assertEquals("-1", ((android.widget.TextView) bass.findViewById(IdRes.bass_value)).getText().toString());
      assertEquals(T + "bass=frequency=100:width_type=o:gain=-1", filter(previewCommand(bass)));
      assertEquals(-1, apply(bass).getInt("bass_gain"));
      // Here -1 is the flanger's third value and must come out as the regen value in the filter.
      BaseEffectActivity flanger = open(chain().withFlanger(true, 5f, 3f, -1, 60, 1.5f, 50).setEffect(12));
      assertEquals(T + "flanger=5.0:3.0:-1:60:1.5:sinusoidal:50:linear", filter(previewCommand(flanger)));
   }

   /**
    * Finds the entry equal to name and selects it without animation. It then calls the listener
    * itself, so the editor reacts at once instead of waiting for the spinner's own selection
    * callback.
    */
   private static void select(android.widget.Spinner spinner, String name) {
      for (int i = 0; i < spinner.getCount(); i++) {
         if (name.equals(spinner.getItemAtPosition(i))) {
            spinner.setSelection(i, false);
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            return;
         }
      }
      throw new AssertionError(name + " is not listed");
   }

   /** Dance cuts the 2 kHz band; a preset stored elsewhere is listed after a sync and applies. */
   @Test
   public void equalizerPresetsApplyTheirBands() throws Exception {
      BaseEffectActivity equalize = open(13);
      android.widget.Spinner spinner = equalize.findViewById(IdRes.spinnerPresets);
      select(spinner, "Dance");
      // After Dance, the last filtered band, 2000 Hz, carries -7.2 dB. The message repeats the
      // whole filter to make a failure readable.
      assertTrue(filter(previewCommand(equalize)), filter(previewCommand(equalize)).endsWith(",equalizer=2000.0:width_type=o:width=1:g=-7.2"));

      // A preset with 3 dB on all ten bands and a 2 dB preamp.
      JSONObject bands = new JSONObject();
      for (String band : new String[] {"31.0", "63.0", "125.0", "250.0", "500.0", "1000.0", "2000.0", "4000.0", "8000.0", "16000.0"})
         bands.put(band, 3.0);
      // Saved straight into the store, outside the editor, so the spinner cannot list it until the
      // editor reloads.
      PresetStore.getInstance(equalize).savePreset("equalize", "Stored",
            new JSONObject().put("gain_unit", "dB").put("band_unit", "Hz").put("preamp", 2.0).put("bands", bands));
      shadowOf(equalize).clickMenuItem(R.id.action_load_preset);
      ShadowActivity.IntentForResult started = shadowOf(equalize).getNextStartedActivityForResult();
      // The preset screen is cancelled but asks for a sync, and only after that does select find
      // "Stored" in the spinner.
      shadowOf(equalize).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("EXTRA_SHOULD_SYNC", true));
      select(spinner, "Stored");
      // The stored preamp of 2 becomes volume=2.0dB, and the first band takes its 3.0 dB.
      assertTrue(filter(previewCommand(equalize)).startsWith(T + "volume=2.0dB,equalizer=31.0:width_type=o:width=1:g=3.0"));
   }

   /**
    * Opens the save dialog, types the name and confirms it. idle then runs work the confirmation
    * posted, such as the toast.
    */
   private static void savePreset(BaseEffectActivity editor, String name) {
      shadowOf(editor).clickMenuItem(R.id.action_save_preset);
      androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
      ((android.widget.EditText) dialog.findViewById(R.id.preset_name_input)).setText(name);
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
   }

   @Test
   public void bassPresetSavedResetAndLoaded() throws Exception {
      BaseEffectActivity editor = open(8);
      android.widget.SeekBar bar = editor.findViewById(IdRes.bass_seek_bar);
      android.widget.TextView label = editor.findViewById(IdRes.bass_value);
      // The asserts below pair progress 25 with a gain of 5, and further down progress 27 with a
      // stored bass of 7.
      bar.setProgress(25);
      savePreset(editor, "P1");
      assertEquals("Preset saved", ShadowToast.getTextOfLatestToast());

      // Reset returns the label to 0, while P1 stays in the store for the load step below.
      shadowOf(editor).clickMenuItem(R.id.action_reset_effect);
      assertEquals("0", label.getText().toString());

      shadowOf(editor).clickMenuItem(R.id.action_load_preset);
      ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
      assertEquals(100, started.requestCode);
      // The presets screen is built from the editor's own intent. populateItems gives the ListView
      // its rows, and row 0 is P1, the only bass preset.
      PresetsActivity presets = Robolectric.buildActivity(PresetsActivity.class, started.intent).setup().get();
      android.widget.ListView list = presets.findViewById(IdRes.presetList);
      shadowOf(list).populateItems();
      shadowOf(list).performItemClick(0);
      // The chosen preset goes back to the editor by hand, just as apply does for the hub.
      shadowOf(editor).receiveResult(started.intent, shadowOf(presets).getResultCode(), shadowOf(presets).getResultIntent());
      assertEquals("5", label.getText().toString());
      assertEquals("atrim=0.0:12.0,bass=frequency=100:width_type=o:gain=5", filter(previewCommand(editor)));

      // The same name again is replaced only after the user agrees.
      bar.setProgress(27);
      // P1 already exists, so a second confirmation dialog opens, and its positive button replaces
      // the stored preset.
      savePreset(editor, "P1");
      ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // The stored data now holds the new value, 7, so the replacement went through.
      assertEquals(7, PresetStore.getInstance(editor).getPreset("P1", "bass").getJSONObject("data").getInt("bass"));
   }

   @Test
   public void earwaxRefusesAndEqualizerKeepsBuiltInNames() throws Exception {
      BaseEffectActivity earwax = open(10);
      savePreset(earwax, "E1");
      // Earwax has no values to store, and the save is refused with a toast.
      assertEquals("Could not save the preset", ShadowToast.getTextOfLatestToast());

      BaseEffectActivity equalize = open(13);
      // Rock is a built-in equalizer name, so the save is refused and nothing is stored.
      savePreset(equalize, "Rock");
      assertEquals("This preset name can't be used", ShadowToast.getTextOfLatestToast());
      assertTrue(PresetStore.getInstance(equalize).getPresetNames("equalize").isEmpty());
      savePreset(equalize, "Mine");
      assertEquals("Preset saved", ShadowToast.getTextOfLatestToast());
      android.widget.Spinner spinner = equalize.findViewById(IdRes.spinnerPresets);
      // A preset saved from the editor is selected in the spinner right away.
      assertEquals("Mine", spinner.getSelectedItem());
      assertEquals(Arrays.asList("Mine"), PresetStore.getInstance(equalize).getPresetNames("equalize"));
   }
}
