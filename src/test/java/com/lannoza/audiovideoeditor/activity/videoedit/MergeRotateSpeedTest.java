/*
 * Drives the merge, rotate-and-flip and speed activities under Robolectric the way a person taps
 * through them, on 2 s clips that ffmpeg renders into a temporary folder before each test. Each
 * test opens its activity with an Intent that carries the clip path, clicks the controls and
 * answers the dialogs, then passes the activity to save, which returns a TaskInfo. The test checks
 * the ffmpeg arguments in that task's request and probes the written file at its path. The probe
 * and duration helpers read key=value lines, so assertions match exact line runs such as width
 * followed by height. The clip field is shared state: setup makes a landscape clip with audio, and
 * a test may replace it before opening a tool.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import static ffmpeg.TestMedia.run;
import static ffmpeg.TestTools.idle;
import static ffmpeg.TestTools.idleUntil;
import static ffmpeg.TestTools.save;
import static ffmpeg.TestTools.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.widget.BubbleRangeSeekBar;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.transfer.TaskInfo;
import ffmpeg.TestMedia;

/** Merge, rotate and flip, and speed as a person uses them, on 2 s clips made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MergeRotateSpeedTest {
   /**
    * JUnit gives each test a fresh folder and deletes it afterwards, so the clips never outlive a
    * test.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * Read by openRotate and openSpeed when they build their Intent, so reassigning it changes
    * which file the next tool opens.
    */
   private File clip;

   @Before
   public void makeClip() throws Exception {
      // Grants every permission in requiredPermissions on the shadow application before any
      // activity starts.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      // A 320x180 clip with an aac track, 2 s at 25 fps as make builds it.
      clip = make("wide.mp4", "320x180", true);
   }

   /** One clip gives the hint; a second from the footer's picker, then a quick merge copies both. */
   @Test
   public void twoIdenticalClipsMergeQuicklyToTheSumOfLengths() throws Exception {
      // Only one path, so the list holds one clip row plus the footer row.
      VideoMerger merger = openMerger(clip.getPath());
      merger.findViewById(R.id.merge).performClick();
      idle();
      // With a single clip, merge is refused and the minimum-count message appears as a toast.
      assertEquals(app.getString(R.string.merge_list_min_count_msg), ShadowToast.getTextOfLatestToast());

      ListView list = merger.findViewById(R.id.merge_list);
      // Position 1 is the footer, directly after the one clip, and its add_item control starts the
      // picker for a result.
      list.getAdapter().getView(1, null, list).findViewById(R.id.add_item).performClick();
      idle();
      ShadowActivity.IntentForResult pick = shadowOf(merger).getNextStartedActivityForResult();
      ArrayList<String> picked = new ArrayList<>(Arrays.asList(clip.getPath()));
      // Answers the picker with the same path under the "data" string list extra, the same key
      // openMerger uses.
      shadowOf(merger).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
      // Two clips plus the footer give a count of 3.
      idleUntil(() -> list.getAdapter().getCount() == 3);

      merger.findViewById(R.id.merge).performClick();
      idle();
      // Both clips share one format, so the quick merge dialog appears, and its positive button
      // accepts it.
      AlertDialog quick = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString(R.string.quick_merge_description), text(quick, R.id.merge_desc));
      quick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      TaskInfo task = save(merger, "Joined");
      List<String> args = Arrays.asList(task.request.getArguments());
      // A quick merge uses the concat demuxer with stream copy, read as the argument after -f and
      // after -c.
      assertEquals("concat", args.get(args.indexOf("-f") + 1));
      assertEquals("copy", args.get(args.indexOf("-c") + 1));
      String out = probe(task.path);
      // The newline-joined match relies on the probe printing codec_name, width and height in that
      // order.
      assertTrue(out, out.contains("codec_name=h264\nwidth=320\nheight=180") && out.contains("codec_name=aac"));
      // Two 2 s clips end up about 4 s long; 0.3 s of slack covers container rounding.
      assertEquals(4.0, duration(out), 0.3);
   }

   /** A silent portrait clip and a landscape one with audio: re-encoded at the size chosen, with silence. */
   @Test
   public void mixedClipsMergeReencodedAtTheChosenSizeWithSilenceFilled() throws Exception {
      // Portrait 180x320 with no audio track, so the merged audio must be padded.
      File tall = make("tall.mp4", "180x320", false);
      VideoMerger merger = openMerger(tall.getPath(), clip.getPath());
      merger.findViewById(R.id.merge).performClick();
      idle();
      // Formats differ, so no quick merge is offered: the slow options come at once.
      DialogFragment options = (DialogFragment) merger.getFragmentManager().findFragmentByTag("VideoSlowMergeExportOptions");
      Dialog dialog = options.getDialog();
      Spinner sizes = dialog.findViewById(R.id.frame_size_spinner);
      // The preselected size is 320x180, the size of the clip that has audio.
      assertEquals("320x180", sizes.getSelectedItem());
      int index = -1;
      // Scans for the "180x320 (180p)" label; the position of the last match is kept.
      for (int i = 0; i < sizes.getCount(); i++) {
         if ("180x320 (180p)".equals(sizes.getItemAtPosition(i))) index = i;
      }
      sizes.setSelection(index);
      dialog.findViewById(R.id.continue_action).performClick();
      idle();
      String out = probe(save(merger, "Mixed").path);
      assertTrue(out, out.contains("codec_name=h264\nwidth=180\nheight=320"));
      // The aac stream's own duration is about 4 s: the 2 s of sine plus 2 s filled in for the
      // silent clip.
      Matcher audio = Pattern.compile("codec_name=aac\nduration=([0-9.]+)").matcher(out);
      assertTrue(out, audio.find());
      assertEquals(4.0, Double.parseDouble(audio.group(1)), 0.3);
      // The format duration matches the audio, so video and audio lengths agree.
      assertEquals(4.0, duration(out), 0.3);
   }

   /** Long press and drag moves a row down; a swipe (dismiss) removes it. */
   @Test
   public void rowsDragToReorderAndSwipeAway() throws Exception {
      File tall = make("tall.mp4", "180x320", false);
      VideoMerger merger = openMerger(clip.getPath(), tall.getPath());
      // A DynamicListView, which supports long-press dragging and dismiss.
      DynamicListView list = merger.findViewById(R.id.merge_list);
      View first = list.getChildAt(0);
      // The touch point is the centre of the first row.
      float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
      // The down event goes first so the long press that follows has a touch point to drag from.
      list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
      list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getItemIdAtPosition(0));
      // Ten moves of a fifth of a row height each: at step 10 the offset is 2 row heights, past
      // the second row.
      for (int step = 1; step <= 10; step++) {
         list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 5f, 0));
         // Idling after each move lets the list handle it before the next one.
         idle();
      }
      // The release comes at the same final offset of 2 row heights.
      list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y + 2 * first.getHeight(), 0));
      // One second of looper time lets the drop and dismiss animations finish.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // The dragged row now sits second, so the order reads tall, then wide.
      assertEquals("tall|wide", names(list));

      // Dismissing position 0, now the tall clip, leaves only wide.
      list.dismiss(0);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals("wide", names(list));
   }

   /**
    * Joins the base names of every row except the last, which is the footer, with "|". Two clips
    * give "tall|wide"; a list holding only the footer gives "".
    */
   private static String names(ListView list) {
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
         s.append(i > 0 ? "|" : "").append(((audio.effects.MediaConfig) list.getAdapter().getItem(i)).getBaseName());
      }
      return s.toString();
   }

   /** Quick rotate right keeps the stream and tags 90; rotate plus a horizontal flip re-encodes. */
   @Test
   public void rotateQuickTagsTheStreamAndFlipReencodesToTheSwappedSize() throws Exception {
      VideoRotateAndFlip rotate = openRotate();
      // One right turn, then apply.
      rotate.findViewById(R.id.right_rotate).performClick();
      rotate.findViewById(R.id.rotate_apply).performClick();
      idle();
      // The dialog opens showing the slow option's description. The toggle click switches it to
      // the quick, stream-copy rotation that the assertions below expect.
      AlertDialog quick = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString(R.string.slow_rotate_description), text(quick, R.id.rotate_desc));
      quick.findViewById(R.id.toggle).performClick();
      quick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      TaskInfo task = save(rotate, "Turned");
      List<String> args = Arrays.asList(task.request.getArguments());
      assertEquals("copy", args.get(args.indexOf("-c") + 1));
      // The quick rotation is written as rotate=90 stream metadata on the first video stream.
      assertEquals("rotate=90", args.get(args.indexOf("-metadata:s:v:0") + 1));
      String out = probe(task.path);
      // The pixels keep 320x180, and the rotation side data may read 90 or -90.
      assertTrue(out, out.contains("width=320\nheight=180") && Pattern.compile("rotation=-?90").matcher(out).find());

      // A fresh activity, this time with a right turn plus a horizontal flip.
      rotate = openRotate();
      rotate.findViewById(R.id.right_rotate).performClick();
      rotate.findViewById(R.id.fhflip).performClick();
      rotate.findViewById(R.id.rotate_apply).performClick();
      idle();
      out = probe(save(rotate, "Flipped").path);
      // The frame is re-encoded to h264 with width and height swapped, and the audio is kept.
      assertTrue(out, out.contains("codec_name=h264\nwidth=180\nheight=320") && out.contains("codec_name=aac"));
      assertEquals(2.0, duration(out), 0.3);
   }

   /** Mirrored left-right, turned half way, mirrored top-bottom: the two mirrors undo the half turn. */
   @Test
   public void twoMirrorsHalfATurnApartUndoTheHalfTurn() throws Exception {
      // Horizontal flip, two right turns (180 degrees), then vertical flip. Both flips together
      // equal a 180 degree turn, which cancels the other 180, so the net rotation is 0.
      VideoRotateAndFlip rotate = openRotate();
      rotate.findViewById(R.id.fhflip).performClick();
      rotate.findViewById(R.id.right_rotate).performClick();
      rotate.findViewById(R.id.right_rotate).performClick();
      rotate.findViewById(R.id.fvflip).performClick();
      rotate.findViewById(R.id.rotate_apply).performClick();
      idle();
      AlertDialog quick = (AlertDialog) ShadowDialog.getLatestDialog();
      // The toggle selects the quick option, so the result shows only as metadata.
      quick.findViewById(R.id.toggle).performClick();
      quick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      List<String> args = Arrays.asList(save(rotate, "Back").request.getArguments());
      assertEquals("rotate=0", args.get(args.indexOf("-metadata:s:v:0") + 1));
   }

   /** 50 % doubles the length with atempo 0.5, also without a frame rate; 40 % drops the audio after the warning; 100 % is refused. */
   @Test
   public void speedHalvesWithAtempoDropsAudioBelowHalfAndRefusesNoChange() throws Exception {
      VideoSpeed speed = openSpeed();
      // The seek bar starts at 100%.
      assertEquals("Speed: 100%", text(speed, R.id.seek_desc));
      speed.findViewById(R.id.slow_motion_apply).performClick();
      idle();
      // Applying at 100% is refused with the speed-not-changed message in an alert.
      assertEquals(app.getString(R.string.speed_not_changed_msg),
            text((AlertDialog) ShadowDialog.getLatestDialog(), android.R.id.message));

      ((BubbleRangeSeekBar) speed.findViewById(R.id.range_seek_bar)).setValue(50f);
      // The label follows the new seek bar value.
      assertEquals("Speed: 50%", text(speed, R.id.seek_desc));
      speed.findViewById(R.id.slow_motion_apply).performClick();
      idle();
      TaskInfo task = save(speed, "Slow");
      List<String> args = Arrays.asList(task.request.getArguments());
      // The audio branch of the filter graph ends in atempo 0.5, labelled [a].
      assertTrue(args.toString(), args.get(args.indexOf("-filter_complex") + 1).endsWith(";[0:a]atempo=0.5[a]"));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=aac") && out.contains("TAG:title=Slow"));
      // At half speed the 2 s clip lasts 4 s; the title tag shows the save name reached the file.
      assertEquals(4.0, duration(out), 0.3);

      // 40% is below half, so the app warns that the audio will be removed; confirming the warning
      // continues.
      speed = openSpeed();
      ((BubbleRangeSeekBar) speed.findViewById(R.id.range_seek_bar)).setValue(40f);
      speed.findViewById(R.id.slow_motion_apply).performClick();
      idle();
      AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString(R.string.slow_motion_low_speed_remove_audio_hint), text(warning, android.R.id.message));
      warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      out = probe(save(speed, "Slower").path);
      assertFalse(out, out.contains("codec_name=aac"));
      // 2 s at 40% speed is 2 / 0.4 = 5 s.
      assertEquals(5.0, duration(out), 0.3);

      // mpeg4 in nut: the probe shows no fps, and the video chain still gets its [v] label.
      clip = new File(tmp.getRoot(), "wide.nut");
      // Video only, mpeg4 in a nut container; the name is new in this folder, so no -y is needed.
      run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x180:rate=25", "-c:v", "mpeg4",
            clip.getPath());
      // openSpeed reads the replaced clip, and its title wait still matches "wide", the base name
      // of wide.nut.
      speed = openSpeed();
      ((BubbleRangeSeekBar) speed.findViewById(R.id.range_seek_bar)).setValue(50f);
      speed.findViewById(R.id.slow_motion_apply).performClick();
      // 50% again doubles 2 s to 4 s, which shows the filter graph built without a frame rate.
      assertEquals(4.0, duration(probe(save(speed, "NoRate").path)), 0.3);
   }

   /**
    * Renders a 2 s testsrc clip at the given size and 25 fps with libx264. With audio it adds a
    * sine input encoded as aac, and -shortest cuts the output to the shorter input. -y lets a test
    * remake a name that already exists.
    */
   private File make(String name, String size, boolean audio) throws Exception {
      File f = new File(tmp.getRoot(), name);
      List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=duration=2:size=" + size + ":rate=25"));
      if (audio) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac", "-shortest"));
      cmd.addAll(Arrays.asList("-c:v", "libx264", f.getPath()));
      run(cmd.toArray(new String[0]));
      return f;
   }

   /** Opens the merger as the picker does (the "data" list) and waits for the rows (plus the footer). */
   private VideoMerger openMerger(String... paths) throws Exception {
      // The paths go in the "data" extra, the same way the picker answers.
      Intent intent = new Intent(app, VideoMerger.class).putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(paths)));
      VideoMerger merger = Robolectric.buildActivity(VideoMerger.class, intent).setup().get();
      ListView list = merger.findViewById(R.id.merge_list);
      // One row per path plus the footer row.
      idleUntil(() -> list.getAdapter().getCount() == paths.length + 1);
      return merger;
   }

   /** Opens rotate and flip on the clip and waits for the preview frame ffmpeg extracts. */
   private VideoRotateAndFlip openRotate() throws Exception {
      VideoRotateAndFlip rotate = Robolectric.buildActivity(VideoRotateAndFlip.class,
            new Intent(app, VideoRotateAndFlip.class).setData(Uri.parse(clip.getPath()))).setup().get();
      View preview = rotate.findViewById(R.id.preview);
      // Ready means the preview is visible, the loading-failed text is hidden, and an image has
      // been set.
      idleUntil(() -> preview.getVisibility() == View.VISIBLE && ((TextView) rotate.findViewById(R.id.loading_failed_tv))
            .getVisibility() != View.VISIBLE && ((android.widget.ImageView) preview).getDrawable() != null);
      return rotate;
   }

   private VideoSpeed openSpeed() throws Exception {
      VideoSpeed speed = Robolectric.buildActivity(VideoSpeed.class,
            new Intent(app, VideoSpeed.class).setData(Uri.parse(clip.getPath()))).setup().get();
      // Waits until the toolbar shows the clip's base name, so this helper only suits clips named
      // wide.
      idleUntil(() -> "wide".equals(String.valueOf(speed.getToolbar().getTitle())));
      return speed;
   }

   private static String probe(String path) throws Exception {
      // Asks for each stream's codec, size and duration, any rotation side data, and the format
      // duration and title tag.
      return TestMedia.probe("stream=codec_name,width,height,duration:stream_side_data=rotation:format=duration:format_tags=title",
            path);
   }

   private static double duration(String probe) {
      // In multiline mode, ^duration= must start a line, and \z needs only an optional title line
      // after it. Stream durations come before the format section, so only the format duration
      // matches. For example, "...duration=4.010000\nTAG:title=Slow\n" yields 4.01.
      Matcher m = Pattern.compile("(?m)^duration=([0-9.]+)\\s*(TAG:title=.*\\s*)?\\z").matcher(probe);
      assertTrue(probe, m.find());
      return Double.parseDouble(m.group(1));
   }
}
