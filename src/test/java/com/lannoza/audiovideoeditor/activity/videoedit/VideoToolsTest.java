package com.lannoza.audiovideoeditor.activity.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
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

import app.export.ResourceIds;
import app.main.MainToolbarActivity;
import app.transfer.TaskInfo;

/**
 * Each tool as a person uses it: the picked clip opens, the trimmer hands back 3 s from 1.05 s, the save
 * dialog is answered and the queue runs the command with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   private File clip;

   @Before
   public void makeClip() throws Exception {
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      clip = new File(tmp.getRoot(), "holiday.mp4");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=640x360:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-b:v", "1500k", "-c:a", "aac", "-shortest",
            clip.getPath());
   }

   @Test
   public void trimQuickCopiesThreeSecondsAndSlowResizes() throws Exception {
      VideoTrimmer trimmer = open(VideoTrimmer.class);
      assertTrue(trimmer.findViewById(R.id.quick_cut).isEnabled());
      trimThreeSeconds(trimmer);
      TaskInfo task = save(trimmer, R.id.trim, "Beach");
      // The start goes to ffmpeg as 1.050 s (not 1.50 s).
      List<String> args = Arrays.asList(task.request.getArguments());
      assertEquals("00:00:01.050", args.get(args.indexOf("-ss") + 1));
      assertEquals("copy", args.get(args.indexOf("-c") + 1));
      String quick = probe(task.path);
      assertTrue(quick, quick.contains("codec_name=h264") && quick.contains("codec_name=aac"));
      assertTrue(quick, quick.contains("TAG:title=Beach"));
      assertEquals(3.0, duration(quick), 0.3);

      trimmer = open(VideoTrimmer.class);
      trimmer.findViewById(R.id.slow_cut).performClick();
      trimmer.findViewById(R.id.change_settings_btn).performClick();
      idle();
      // The settings screen answers with the size the person picked.
      ShadowActivity.IntentForResult settings = shadowOf(trimmer).getNextStartedActivityForResult();
      shadowOf(trimmer).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(
            "{\"is_video\":true,\"video_info\":{\"format\":\"mp4\",\"codec\":\"h264\",\"has_audio\":true,"
                  + "\"quality\":\"MEDIUM\",\"scale\":\"320x240\"}}")));
      String slow = probe(save(trimmer, R.id.trim, "Slow").path);
      assertTrue(slow, slow.contains("width=320\nheight=240"));
      assertTrue(slow, slow.contains("codec_name=aac"));
      assertEquals(6.0, duration(slow), 0.3);
   }

   @Test
   public void convertToWebmGivesVp8AndVorbis() throws Exception {
      VideoConverter converter = open(VideoConverter.class);
      trimThreeSeconds(converter);
      converter.findViewById(R.id.webm_codec).performClick();
      TaskInfo task = save(converter, R.id.video_converter_save, "Web");
      assertTrue(task.path, task.path.endsWith(".webm"));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=vp8") && out.contains("codec_name=vorbis"));
      assertEquals(3.0, duration(out), 0.3);
   }

   @Test
   public void gifHasTheTrimmedLength() throws Exception {
      VideoGifConverter gif = open(VideoGifConverter.class);
      assertEquals("480p|15 fps|Medium", text(gif, R.id.frame_size) + "|" + text(gif, R.id.frame_rate) + "|"
            + text(gif, R.id.quality));
      trimThreeSeconds(gif);
      String out = probe(save(gif, R.id.convert_to_gif, "Gif").path);
      // 480p of a landscape clip is 16:9: 853x480.
      assertTrue(out, out.contains("codec_name=gif\nwidth=853\nheight=480"));
      assertEquals(3.0, duration(out), 0.3);
   }

   @Test
   public void compressToALowerSizeGivesThatSizeAndASmallerFile() throws Exception {
      VideoCompressor compressor = open(VideoCompressor.class);
      assertEquals("90%", text(compressor, R.id.progress_percent));
      compressor.findViewById(R.id.spinner_frame_size).performClick();
      idle();
      ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      assertEquals("640x360 (Current)", sizes.getItemAtPosition(0));
      int last = sizes.getCount() - 1;
      assertEquals("256x144", sizes.getItemAtPosition(last));
      shadowOf(sizes).performItemClick(last - 1);
      idle();
      assertEquals("320x180", text(compressor, R.id.frame_size));
      File out = new File(save(compressor, R.id.compress_save, "Small").path);
      String info = probe(out.getPath());
      assertTrue(info, info.contains("codec_name=h264\nwidth=320\nheight=180"));
      assertEquals(6.0, duration(info), 0.3);
      assertTrue(out.length() + " < " + clip.length(), out.length() < clip.length());
   }

   /** Streams are copied only for h264, mpeg4 and vp8/vp9 with vorbis; a vp8 cut stays webm. */
   @Test
   public void quickCutOnlyForCodecsThatCanBeCopied() throws Exception {
      clip = new File(tmp.getRoot(), "small.webm");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libvpx", "-c:a", "libvorbis", "-shortest", clip.getPath());
      VideoTrimmer trimmer = open(VideoTrimmer.class);
      assertTrue(trimmer.findViewById(R.id.quick_cut).isEnabled());
      assertFalse(trimmer.findViewById(R.id.change_settings_btn).isEnabled());
      trimmer.findViewById(R.id.trim).performClick();
      idle();
      Dialog dialog = ((DialogFragment) trimmer.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      assertEquals(".webm", ((TextView) dialog.findViewById(ResourceIds.extensionText)).getText().toString());

      clip = new File(tmp.getRoot(), "old.3gp");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=176x144:rate=10",
            "-c:v", "h263", clip.getPath());
      trimmer = open(VideoTrimmer.class);
      assertFalse(trimmer.findViewById(R.id.quick_cut).isEnabled());
      assertEquals(R.id.slow_cut, ((RadioGroup) trimmer.findViewById(R.id.trim_options_group)).getCheckedRadioButtonId());
      assertTrue(trimmer.findViewById(R.id.change_settings_btn).isEnabled());
   }

   /** A file ffmpeg can't read ends in the read error, and OK closes the tool. */
   @Test
   public void aFileThatIsNoVideoClosesTheTool() throws Exception {
      clip = tmp.newFile("notes.mp4");
      try (FileWriter w = new FileWriter(clip)) {
         w.write("not a video\n");
      }
      VideoTrimmer trimmer = Robolectric.buildActivity(VideoTrimmer.class,
            new Intent(app, VideoTrimmer.class).setData(Uri.parse(clip.getPath()))).setup().get();
      idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
      AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Unable to read the file", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
      error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertTrue(trimmer.isFinishing());
   }

   /** Opens the tool on the clip as the picker does (a path without scheme) and waits for the probe. */
   private <T extends MainToolbarActivity> T open(Class<T> cls) throws Exception {
      T tool = Robolectric.buildActivity(cls, new Intent(app, cls).setData(Uri.parse(clip.getPath()))).setup().get();
      EnVideoView video = tool.findViewById(R.id.layout_surface_view);
      idleUntil(() -> video.getTotalDuration() > 0);
      assertEquals(clip.getName().replaceFirst("\\.[^.]*$", ""), tool.getToolbar().getTitle().toString());
      return tool;
   }

   /** The trim button opens the range trimmer, which answers 1050 ms start and 3000 ms length. */
   private void trimThreeSeconds(MainToolbarActivity tool) {
      EnVideoView video = tool.findViewById(R.id.layout_surface_view);
      video.performTrimClick();
      ShadowActivity.IntentForResult trim = shadowOf(tool).getNextStartedActivityForResult();
      shadowOf(tool).receiveResult(trim.intent, Activity.RESULT_OK,
            new Intent().putExtra("EXTRA_TRIM_START_POSITION", 1050).putExtra("EXTRA_TRIM_TIME", 3000));
      assertEquals(1050, video.getStartPosition());
      assertEquals(4050, video.getEndPosition());
   }

   /** Taps save, answers the save dialog with a title and runs the queue the tool started. */
   private TaskInfo save(Activity tool, int button, String title) throws Exception {
      tool.findViewById(button).performClick();
      idle();
      Dialog dialog = ((DialogFragment) tool.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      dialog.findViewById(ResourceIds.metaToggle).performClick();
      ((EditText) dialog.findViewById(ResourceIds.titleEdit)).setText(title);
      dialog.findViewById(ResourceIds.saveButton).performClick();
      idle();
      assertTrue(tool.isFinishing());
      Intent queue = shadowOf(tool).getNextStartedActivity();
      assertEquals(MultiConvertActivity.class.getName(), queue.getComponent().getClassName());
      Robolectric.buildActivity(MultiConvertActivity.class, queue).setup();
      final List<TaskInfo>[] all = new List[1];
      MultiConvertService.ConvertListener done = new MultiConvertService.ConvertListener() {
         public void onQueued(List<TaskInfo> tasks) {}
         public void onCommandAdvanced(TaskInfo prev, TaskInfo next) {}
         public void onCommandStarted(TaskInfo command) {}
         public void onProgress(TaskInfo command, int progress) {}
         public void onCommandFinished(TaskInfo cmd) {}
         public void onCommandUpdated(TaskInfo command) {}
         public void onCommandsAdded(List<TaskInfo> added) {}
         public void onServiceFailed(Exception e, List<TaskInfo> tasks) { all[0] = tasks; }
         public void onCommandFailed(TaskInfo cmd) {}
      };
      MultiConvertService.addListener(done);
      Robolectric.buildService(MultiConvertService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
      idleUntil(() -> !MultiConvertService.isServiceRunning());
      MultiConvertService.removeListener(done);
      assertEquals(1, all[0].size());
      assertEquals(TaskInfo.Status2.SUCCESS, all[0].get(0).status);
      return all[0].get(0);
   }

   private static String text(Activity a, int id) {
      return ((TextView) a.findViewById(id)).getText().toString();
   }

   private static String probe(String path) throws Exception {
      return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration:format_tags=title",
            "-of", "default=nw=1", path);
   }

   private static double duration(String probe) {
      Matcher m = Pattern.compile("(?m)^duration=([0-9.]+)").matcher(probe);
      assertTrue(probe, m.find());
      return Double.parseDouble(m.group(1));
   }

   private static String run(String... cmd) throws Exception {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(out, 0, p.waitFor());
      return out;
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static void idleUntil(BooleanSupplier done) throws InterruptedException {
      long deadline = System.currentTimeMillis() + 60_000;
      while (!done.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < deadline);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
         Thread.sleep(20);
      }
      idle();
   }
}
