/*
 * End-to-end tests of the audio tools: each opens a single-file or several-file screen the way the
 * picker would, adds effect layers by answering the effects hub's request with JSON, and answers
 * the save dialog. The shared queue helpers then run ffmpeg on generated sine files, and each test
 * checks the filter arguments and probes the outputs. makeMedia prepares the permissions, a
 * storage volume and the 12 s and 8 s inputs before every test. openSingle and openMultiple wait
 * until the screens have loaded, addLayer simulates the hub's reply, and save and runQueue return
 * the finished tasks after asserting that each one succeeded.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import static ffmpeg.TestMedia.duration;
import static ffmpeg.TestMedia.run;
import static ffmpeg.TestTools.answerSaveDialog;
import static ffmpeg.TestTools.idle;
import static ffmpeg.TestTools.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.activity.AudioEffects;
import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.transfer.TaskInfo;
import ffmpeg.TestMedia;
import ffmpeg.TestTools;

/**
 * The audio tools as a person uses them: layers come back from the effects hub as its JSON, the save dialog is
 * answered and the queue runs ffmpeg on sine files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class AudioToolsTest {
   /**
    * Hub reply for an amplify layer of 5 dB; the tests expect it to become volume=5.0dB.
    */
   private static final String AMPLIFY = "{\"enabled\":true,\"effect\":\"amplify\",\"amplify_unit\":\"dB\",\"amplify\":5}";
   /**
    * Hub reply for an echo with its delay in seconds; 0.4 s shows up as 400.0 in the aecho filter.
    */
   private static final String ECHO = "{\"enabled\":true,\"effect\":\"echo\",\"delay_unit\":\"seconds\",\"delay\":0.4,\"decay\":0.3}";
   /**
    * Hub reply for a chorus; its delay is already in ms, and its rate and depth are sent back to
    * the hub unchanged when the layer is edited again.
    */
   private static final String CHORUS = "{\"enabled\":true,\"effect\":\"chorus\",\"delay_unit\":\"ms\",\"rate_unit\":\"Hz\","
         + "\"delay\":80.4,\"decay\":0.5,\"depth\":4.26,\"rate\":6.4}";

   /**
    * A fresh folder for each test, holding the generated media and the fake storage volume.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * Sine file named sine12 and lasting 12 s; the duration checks below compare against this
    * length.
    */
   private File twelve;
   /**
    * Sine file named sine8 and lasting 8 s; it is the short input in the length checks.
    */
   private File eight;

   @Before
   public void makeMedia() throws Exception {
      // Granting the permissions up front keeps the screens from detouring to
      // PermissionsRequestActivity.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      // Every data source the shadow MediaPlayer opens reports 12000 ms with no preparation delay.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
      // A device has a shared storage volume; Robolectric lists none until one is added.
      ShadowEnvironment.addExternalDir(tmp.newFolder("storage").getPath());
      twelve = TestMedia.sine(tmp.getRoot(), 12);
      eight = TestMedia.sine(tmp.getRoot(), 8);
   }

   /** Without a path the screen hands over to the picker, which starts it again with the picked file. */
   @Test
   public void singleAmplifyExportsALouderMp3OfTheSameLength() throws Exception {
      // With a null path, the screen finishes at once and starts the picker.
      AudioSingleActivity first = Robolectric.buildActivity(AudioSingleActivity.class,
            AudioSingleActivity.createIntent(app, null)).setup().get();
      assertTrue(first.isFinishing());
      Intent picker = shadowOf(first).getNextStartedActivity();
      assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
      // Opens the screen as the picker would, with return mode on and the file path given as the
      // intent data.
      AudioSingleActivity single = openSingle(new Intent(app, AudioSingleActivity.class)
            .putExtra("ARG_RETURN_DATA", true).setData(Uri.parse(twelve.getPath())));
      addLayer(single, AMPLIFY);
      assertEquals("Amplify", text(((ListView) single.findViewById(R.id.effects)).getChildAt(0), R.id.effect_title));
      // Play runs the chain over the selected range into the app's temp file.
      single.findViewById(res.IdRes.PLAY_CONTAINER).performClick();
      // The preview is written to test_effect.wav in the app folder, and the wait lasts until
      // ffmpeg has written some bytes to it.
      File preview = new File(MyApp.appDir, "test_effect.wav");
      idleUntil(() -> preview.length() > 0);

      single.findViewById(R.id.apply).performClick();
      // Each tool queues one task here, so the first task is the export.
      TaskInfo task = save(single, "Loud").get(0);
      assertEquals("volume=5.0dB", arg(task, "-filter:a"));
      // Probes the codec, the duration and the title tag in one call, so the failure message shows
      // all three.
      String out = TestMedia.probe("stream=codec_name:format=duration:format_tags=title", task.path);
      assertTrue(out, out.contains("codec_name=mp3") && out.contains("TAG:title=Loud"));
      assertEquals(12.0, duration(out), 0.3);
      // The mean volume of the output should sit about 5 dB above the input's, allowing 1 dB
      // either way.
      assertEquals(5.0, meanVolume(task.path) - meanVolume(twelve.getPath()), 1.0);
   }

   /** Editing a chorus again hands the hub its own rate and depth; dragging the first layer down swaps the filters. */
   @Test
   public void layersReEditAndReorder() throws Exception {
      // createIntent with a path opens the editor directly, with no picker step.
      AudioSingleActivity single = openSingle(AudioSingleActivity.createIntent(app, twelve.getPath()));
      addLayer(single, CHORUS);
      addLayer(single, ECHO);
      DynamicListView list = single.findViewById(R.id.effects);
      View first = list.getChildAt(0);
      first.findViewById(R.id.edit_effect).performClick();
      ShadowActivity.IntentForResult edit = shadowOf(single).getNextStartedActivityForResult();
      // Editing a chorus sends the hub effect 11, together with the layer's own float values.
      assertEquals(11, edit.intent.getIntExtra("ARG_EFFECT", 0));
      assertEquals(6.4f, edit.intent.getFloatExtra("ARG_CHORUS_RATE", 0), 0.001f);
      assertEquals(4.26f, edit.intent.getFloatExtra("ARG_CHORUS_DEPTH", 0), 0.001f);
      // Cancelling the edit leaves the layer as it was.
      shadowOf(single).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);

      // The gesture starts at the centre of the first row.
      float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
      // The touch down plus a long click starts the drag in DynamicListView.
      list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
      first.performLongClick();
      for (int step = 1; step <= 10; step++) {
         // Ten moves of a fifth of a row height each carry the row two rows down.
         list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 5f, 0));
         idle();
      }
      list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y + 2 * first.getHeight(), 0));
      // One second on the main looper lets the drop animation finish before the order is read.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals("Echo", text(list.getChildAt(0), R.id.effect_title));

      single.findViewById(R.id.apply).performClick();
      TaskInfo task = save(single, "Echo").get(0);
      // The filters are joined in list order, so the echo that was dragged above the chorus now
      // comes first.
      assertEquals("aecho=1.0:1.0:400.0:0.3,chorus=1.0:1.0:80.4:0.5:6.4:4.26", arg(task, "-filter:a"));
   }

   /** The footer's chain, made on the single screen in return mode, is applied to both files. */
   @Test
   public void convertTwoFilesWithOneChainGivesTwoMp3s() throws Exception {
      // Mode 1 is the convert screen, which applies one chain to every file.
      AbsAudioMultipleActivity convert = openMultiple(1, twelve, eight);
      View row = ((ListView) convert.findViewById(R.id.list)).getChildAt(1);
      // Row 1 is the second input; its title is the file name and it starts with no effects.
      assertEquals("sine8|0 effects", text(row, R.id.music_title) + "|" + text(row, R.id.num_effects));
      convert.findViewById(R.id.add_audio_effect).performClick();
      ShadowActivity.IntentForResult manage = shadowOf(convert).getNextStartedActivityForResult();
      // The footer's effect button opens the single screen under request 120.
      assertEquals(120, manage.requestCode);

      AudioSingleActivity single = openSingle(manage.intent);
      addLayer(single, AMPLIFY);
      single.findViewById(R.id.apply).performClick();
      idle();
      assertTrue(single.isFinishing());
      // The layers travel in the intent; none claims to carry a file descriptor.
      assertFalse(shadowOf(single).getResultIntent().hasFileDescriptors());
      // Hands the single screen's result back to the convert screen as the answer to request 120.
      shadowOf(convert).receiveResult(manage.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
      idle();
      // A single layer is counted in the singular form.
      assertEquals("1 effect", text(((ListView) convert.findViewById(R.id.list)).getChildAt(1), R.id.num_effects));

      convert.findViewById(R.id.apply).performClick();
      List<TaskInfo> tasks = runQueue(convert);
      assertEquals(2, tasks.size());
      // The tasks come back in input order, so the expected lengths follow the inputs: 12, then 8.
      double[] lengths = {12, 8};
      for (int i = 0; i < 2; i++) {
         assertEquals("volume=5.0dB", arg(tasks.get(i), "-filter:a"));
         // Named after the input; the media store (Robolectric's) may add a suffix to the name it hands out.
         assertTrue(tasks.get(i).path, tasks.get(i).path.matches(".*/Audio Video Editor/Audio Multiple/sine" + (int) lengths[i] + "(-[-0-9]+)?\\.mp3"));
         assertEquals(lengths[i], duration(TestMedia.probe("format=duration", tasks.get(i).path)), 0.3);
      }
   }

   /** Inputs of one name get that name, then _1 and _2, each counted from the name. */
   @Test
   public void convertingFilesOfOneNameNumbersThemFromTheName() throws Exception {
      // The same 8 s file is given three times to force a name clash.
      AbsAudioMultipleActivity convert = openMultiple(1, eight, eight, eight);
      convert.findViewById(R.id.add_audio_effect).performClick();
      ShadowActivity.IntentForResult manage = shadowOf(convert).getNextStartedActivityForResult();
      AudioSingleActivity single = openSingle(manage.intent);
      addLayer(single, AMPLIFY);
      single.findViewById(R.id.apply).performClick();
      idle();
      shadowOf(convert).receiveResult(manage.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
      idle();
      convert.findViewById(R.id.apply).performClick();
      List<TaskInfo> tasks = runQueue(convert);
      // The first output keeps the name, and the next two add _1 and _2 to that same base name.
      String[] names = {"sine8", "sine8_1", "sine8_2"};
      for (int i = 0; i < 3; i++) {
         assertTrue(tasks.get(i).path, tasks.get(i).path.matches(".*/Audio Video Editor/Audio Multiple/" + names[i] + "(-[-0-9]+)?\\.mp3"));
      }
   }

   /** Convert takes at most 10 files and needs an effect; merge needs a second file, added from the footer. */
   @Test
   public void convertCapsAtTenAndMergeWantsTwoFiles() throws Exception {
      // Eleven copies of one file, one more than convert accepts.
      File[] eleven = new File[11];
      Arrays.fill(eleven, eight);
      AbsAudioMultipleActivity convert = openMultiple(1, eleven);
      // Only ten rows are kept, and a toast reports the cap.
      assertEquals("You can add at most 10 files", ShadowToast.getTextOfLatestToast());
      convert.findViewById(R.id.add_new_file).performClick();
      // At the cap, the add button starts nothing.
      assertEquals(null, shadowOf(convert).getNextStartedActivity());
      convert.findViewById(R.id.apply).performClick();
      // Convert refuses to run with an empty chain.
      assertEquals("No effects to apply", ShadowToast.getTextOfLatestToast());

      // Mode 2 is merge; a single file is not enough to merge.
      AbsAudioMultipleActivity merge = openMultiple(2, twelve);
      merge.findViewById(R.id.apply).performClick();
      assertEquals("Add at least two files to merge", ShadowToast.getTextOfLatestToast());
      merge.findViewById(R.id.add_new_file).performClick();
      ShadowActivity.IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
      // The footer's add-file button opens the picker under request 110, and the picked paths come
      // back in the data list.
      assertEquals(110, pick.requestCode);
      shadowOf(merge).receiveResult(pick.intent, Activity.RESULT_OK,
            new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(eight.getPath()))));
      ListView list = merge.findViewById(R.id.list);
      // 3 means the two file rows plus the footer.
      idleUntil(() -> list.getAdapter().getCount() == 3);

      merge.findViewById(R.id.apply).performClick();
      TaskInfo task = save(merge, "Joined").get(0);
      // The progress total is the sum of the two lengths.
      assertEquals(20000, task.priority, 300);
      assertEquals(20.0, duration(TestMedia.probe("format=duration", task.path)), 0.3);
   }

   /** A row's own edit button gives only that file a chain. */
   @Test
   public void mixLastsAsLongAsTheLongestFile() throws Exception {
      // Mode 3 is mix, which gives each row its own chain.
      AbsAudioMultipleActivity mix = openMultiple(3, twelve, eight);
      ListView list = mix.findViewById(R.id.list);
      list.getChildAt(1).findViewById(R.id.edit_effects).performClick();
      ShadowActivity.IntentForResult edit = shadowOf(mix).getNextStartedActivityForResult();
      AudioSingleActivity single = openSingle(edit.intent);
      addLayer(single, AMPLIFY);
      single.findViewById(R.id.apply).performClick();
      idle();
      shadowOf(mix).receiveResult(edit.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
      idle();
      // Only the second row gained a layer, since its own button was the one used.
      assertEquals("0 effects|1 effect", text(list.getChildAt(0), R.id.num_effects) + "|" + text(list.getChildAt(1), R.id.num_effects));

      mix.findViewById(R.id.apply).performClick();
      TaskInfo task = save(mix, "Both").get(0);
      // Only input 1 is amplified before amix, and duration=longest makes the result last as long
      // as the 12 s input.
      assertEquals("[1:a]volume=5.0dB[a2];[0:a][a2]amix=inputs=2:duration=longest[a]", arg(task, "-filter_complex"));
      assertEquals(12.0, duration(TestMedia.probe("format=duration", task.path)), 0.3);
   }

   private AudioSingleActivity openSingle(Intent intent) throws Exception {
      AudioSingleActivity single = Robolectric.buildActivity(AudioSingleActivity.class, intent).setup().get();
      // The wait lasts until the preview has its main URI, which marks the input as loaded.
      AudioPreview preview = single.findViewById(R.id.audio_preview);
      idleUntil(() -> preview.getMainUri() != null);
      return single;
   }

   /** Opens a several-files screen as the picker does (ARG_RETURN_DATA and the picked paths) and waits for the rows. */
   private AbsAudioMultipleActivity openMultiple(int mode, File... files) throws Exception {
      // Picked paths are passed in the order given, duplicates included.
      ArrayList<String> paths = new ArrayList<>();
      for (File f : files) paths.add(f.getPath());
      Intent intent = AbsAudioMultipleActivity.createLaunchIntent(app, mode).putExtra("ARG_RETURN_DATA", true)
            .putStringArrayListExtra("data", paths);
      // createLaunchIntent chooses the subclass from the mode, so the class is read from the
      // intent's component.
      AbsAudioMultipleActivity screen = (AbsAudioMultipleActivity) Robolectric.buildActivity(
            (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
      ListView list = screen.findViewById(R.id.list);
      // Mode 1 keeps at most 10 rows, and the other modes keep one row per file; the +1 is the
      // footer. For example, eleven files in mode 1 give 10 + 1 = 11.
      int rows = Math.min(files.length, mode == 1 ? 10 : files.length);
      idleUntil(() -> list.getAdapter().getCount() == rows + 1);
      return screen;
   }

   /** The footer's add button opens the effects hub (request 101); the hub answers with its JSON. */
   private void addLayer(AudioSingleActivity single, String json) {
      single.findViewById(R.id.add_audio_effect).performClick();
      ShadowActivity.IntentForResult hub = shadowOf(single).getNextStartedActivityForResult();
      assertEquals(AudioEffects.class.getName(), hub.intent.getComponent().getClassName());
      assertEquals(101, hub.requestCode);
      // The hub's JSON comes back as the result's data URI.
      shadowOf(single).receiveResult(hub.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(json)));
      // Lets the screen add the row before the caller goes on.
      idle();
   }

   /** Answers the save dialog with a title and runs the queue the tool started. */
   private List<TaskInfo> save(Activity tool, String title) throws Exception {
      answerSaveDialog(tool, title);
      return runQueue(tool);
   }

   private List<TaskInfo> runQueue(Activity tool) throws Exception {
      // TestTools.runQueue runs whatever tasks the tool has queued.
      List<TaskInfo> all = TestTools.runQueue(tool);
      for (TaskInfo task : all) {
         // The task path is the failure message, so a failed task names its output.
         assertEquals(task.path, TaskInfo.Status.SUCCESS, task.status);
      }
      return all;
   }

   private static String arg(TaskInfo task, String option) {
      List<String> args = Arrays.asList(task.request.getArguments());
      // Returns the argument that follows the option; if the option is missing, indexOf gives -1
      // and the first argument is returned instead.
      return args.get(args.indexOf(option) + 1);
   }

   private static String text(View row, int id) {
      return ((TextView) row.findViewById(id)).getText().toString();
   }

   private static double meanVolume(String path) throws Exception {
      // The volumedetect filter prints the mean volume in dB, and the output goes to the null
      // muxer so no file is written.
      Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(
            run("ffmpeg", "-nostdin", "-i", path, "-af", "volumedetect", "-f", "null", "-"));
      // Fails the test when ffmpeg printed no mean volume.
      assertTrue(m.find());
      return Double.parseDouble(m.group(1));
   }
}
