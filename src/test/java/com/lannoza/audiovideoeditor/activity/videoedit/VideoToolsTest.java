/*
 * Exercises the trim, convert, GIF and compress tools under Robolectric as a person uses them, on
 * a 6 s 640x360 clip with sine audio that ffmpeg makes before each test. open starts a tool on a
 * file, and trimThreeSeconds answers the range trimmer so the tool keeps 1050 to 4050 ms. save is
 * given the tool, the id of its save control and a title, and returns the queued TaskInfo. Its
 * request arguments and probed output file are then checked. Some tests replace the shared clip
 * field with other formats to see which cut modes a codec allows, or with a text file to reach the
 * read error.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import static ffmpeg.TestMedia.duration;
import static ffmpeg.TestMedia.run;
import static ffmpeg.TestTools.idle;
import static ffmpeg.TestTools.idleUntil;
import static ffmpeg.TestTools.open;
import static ffmpeg.TestTools.save;
import static ffmpeg.TestTools.text;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.providers.media.MediaProvider;
import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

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
import ffmpeg.TestMedia;

/**
 * Each tool as a person uses it: the picked clip opens, the trimmer hands back 3 s from 1.05 s, the save
 * dialog is answered and the queue runs the command with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
   /**
    * A fresh folder per test, removed afterwards.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   private File clip;

   @Before
   public void makeClip() throws Exception {
      // Grants every permission the permissions activity lists, before any tool starts.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      clip = new File(tmp.getRoot(), "holiday.mp4");
      // The fixed 1500k video bitrate sets the source size that the compress test must undercut.
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=640x360:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-b:v", "1500k", "-c:a", "aac", "-shortest",
            clip.getPath());
   }

   @Test
   public void trimQuickCopiesThreeSecondsAndSlowResizes() throws Exception {
      // An h264 and aac source allows the quick cut.
      VideoTrimmer trimmer = open(VideoTrimmer.class, clip);
      assertTrue(trimmer.findViewById(R.id.quick_cut).isEnabled());
      trimThreeSeconds(trimmer);
      TaskInfo task = save(trimmer, R.id.trim, "Beach");
      // The start goes to ffmpeg as 1.050 s (not 1.50 s).
      List<String> args = Arrays.asList(task.request.getArguments());
      // The start is written as hours, minutes, seconds and three-digit milliseconds, so 1050 ms
      // becomes 01.050.
      assertEquals("00:00:01.050", args.get(args.indexOf("-ss") + 1));
      // A quick cut copies the streams instead of re-encoding.
      assertEquals("copy", args.get(args.indexOf("-c") + 1));
      String quick = probe(task.path);
      assertTrue(quick, quick.contains("codec_name=h264") && quick.contains("codec_name=aac"));
      assertTrue(quick, quick.contains("TAG:title=Beach"));
      // The trimmed length is the 3000 ms answered by trimThreeSeconds.
      assertEquals(3.0, duration(quick), 0.3);

      trimmer = open(VideoTrimmer.class, clip);
      // Slow cut enables the settings button, which starts the settings activity for a result.
      trimmer.findViewById(R.id.slow_cut).performClick();
      trimmer.findViewById(R.id.change_settings_btn).performClick();
      idle();
      // The settings screen answers with the size the person picked.
      ShadowActivity.IntentForResult settings = shadowOf(trimmer).getNextStartedActivityForResult();
      // The settings answer travels as JSON in the result Intent's data URI, with scale 320x240.
      shadowOf(trimmer).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(
            "{\"is_video\":true,\"video_info\":{\"format\":\"mp4\",\"codec\":\"h264\",\"has_audio\":true,"
                  + "\"quality\":\"MEDIUM\",\"scale\":\"320x240\"}}")));
      String slow = probe(save(trimmer, R.id.trim, "Slow").path);
      assertTrue(slow, slow.contains("width=320\nheight=240"));
      assertTrue(slow, slow.contains("codec_name=aac"));
      // This trimmer was never given a range, so the full 6 s is kept while resized.
      assertEquals(6.0, duration(slow), 0.3);
   }

   @Test
   public void convertToWebmGivesVp8AndVorbis() throws Exception {
      VideoConverter converter = open(VideoConverter.class, clip);
      trimThreeSeconds(converter);
      // Choosing webm changes the output's extension and codecs.
      converter.findViewById(R.id.webm_codec).performClick();
      TaskInfo task = save(converter, R.id.video_converter_save, "Web");
      assertTrue(task.path, task.path.endsWith(".webm"));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=vp8") && out.contains("codec_name=vorbis"));
      assertEquals(3.0, duration(out), 0.3);
   }

   @Test
   public void gifHasTheTrimmedLength() throws Exception {
      // The GIF tool is opened with a MediaProvider registered under its authority.
      Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
      VideoGifConverter gif = open(VideoGifConverter.class, clip);
      // The defaults are 480p, 15 fps and Medium quality.
      assertEquals("480p|15 fps|Medium", text(gif, R.id.frame_size) + "|" + text(gif, R.id.frame_rate) + "|"
            + text(gif, R.id.quality));
      trimThreeSeconds(gif);
      String out = probe(save(gif, R.id.convert_to_gif, "Gif").path);
      // 480p of a landscape clip is 16:9: 853x480.
      assertTrue(out, out.contains("codec_name=gif\nwidth=853\nheight=480"));
      // The GIF keeps the 3 s range.
      assertEquals(3.0, duration(out), 0.3);
   }

   @Test
   public void compressToALowerSizeGivesThatSizeAndASmallerFile() throws Exception {
      VideoCompressor compressor = open(VideoCompressor.class, clip);
      // Compression starts at 90%.
      assertEquals("90%", text(compressor, R.id.progress_percent));
      compressor.findViewById(R.id.spinner_frame_size).performClick();
      idle();
      // Clicking the size control shows an alert whose list holds the sizes.
      ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      assertEquals("640x360 (Current)", sizes.getItemAtPosition(0));
      int last = sizes.getCount() - 1;
      // The list runs from the current size down to 256x144, so one above the last is 320x180.
      assertEquals("256x144", sizes.getItemAtPosition(last));
      shadowOf(sizes).performItemClick(last - 1);
      idle();
      assertEquals("320x180", text(compressor, R.id.frame_size));
      File out = new File(save(compressor, R.id.compress_save, "Small").path);
      String info = probe(out.getPath());
      assertTrue(info, info.contains("codec_name=h264\nwidth=320\nheight=180"));
      assertEquals(6.0, duration(info), 0.3);
      // The smaller size gives a file smaller than the 1500k source.
      assertTrue(out.length() + " < " + clip.length(), out.length() < clip.length());
   }

   /** Streams are copied only for h264, mpeg4 and vp8/vp9 with vorbis; a vp8 cut stays webm. */
   @Test
   public void quickCutOnlyForCodecsThatCanBeCopied() throws Exception {
      clip = new File(tmp.getRoot(), "small.webm");
      // A 2 s 160x120 vp8 and vorbis clip in webm.
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libvpx", "-c:a", "libvorbis", "-shortest", clip.getPath());
      VideoTrimmer trimmer = open(VideoTrimmer.class, clip);
      assertTrue(trimmer.findViewById(R.id.quick_cut).isEnabled());
      // Quick cut is allowed here, and the settings button stays disabled in that mode.
      assertFalse(trimmer.findViewById(R.id.change_settings_btn).isEnabled());
      trimmer.findViewById(R.id.trim).performClick();
      idle();
      // The export dialog is found by its fragment tag; its extension text shows the cut stays
      // webm.
      Dialog dialog = ((DialogFragment) trimmer.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      assertEquals(".webm", ((TextView) dialog.findViewById(ResourceIds.extensionText)).getText().toString());

      clip = new File(tmp.getRoot(), "old.3gp");
      // h263 in 3gp, video only, which cannot be copied.
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=176x144:rate=10",
            "-c:v", "h263", clip.getPath());
      trimmer = open(VideoTrimmer.class, clip);
      assertFalse(trimmer.findViewById(R.id.quick_cut).isEnabled());
      // With quick cut disabled, slow cut is the checked option and settings are enabled.
      assertEquals(R.id.slow_cut, ((RadioGroup) trimmer.findViewById(R.id.trim_options_group)).getCheckedRadioButtonId());
      assertTrue(trimmer.findViewById(R.id.change_settings_btn).isEnabled());
   }

   /** A file ffmpeg can't read ends in the read error, and OK closes the tool. */
   @Test
   public void aFileThatIsNoVideoClosesTheTool() throws Exception {
      // Plain text under an .mp4 name.
      clip = tmp.newFile("notes.mp4");
      try (FileWriter w = new FileWriter(clip)) {
         w.write("not a video\n");
      }
      VideoTrimmer trimmer = Robolectric.buildActivity(VideoTrimmer.class,
            new Intent(app, VideoTrimmer.class).setData(Uri.parse(clip.getPath()))).setup().get();
      // Waits until the read failure has produced an alert.
      idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
      AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Unable to read the file", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
      error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // OK on the error finishes the activity.
      assertTrue(trimmer.isFinishing());
   }

   /** The trim button opens the range trimmer, which answers 1050 ms start and 3000 ms length. */
   private void trimThreeSeconds(MainToolbarActivity tool) {
      // The video view's trim control starts the range trimmer for a result.
      EnVideoView video = tool.findViewById(R.id.layout_surface_view);
      video.performTrimClick();
      ShadowActivity.IntentForResult trim = shadowOf(tool).getNextStartedActivityForResult();
      shadowOf(tool).receiveResult(trim.intent, Activity.RESULT_OK,
            new Intent().putExtra("EXTRA_TRIM_START_POSITION", 1050).putExtra("EXTRA_TRIM_TIME", 3000));
      assertEquals(1050, video.getStartPosition());
      // The end is start plus length: 1050 + 3000 = 4050 ms.
      assertEquals(4050, video.getEndPosition());
   }

   private static String probe(String path) throws Exception {
      // Codec and size per stream, plus the format duration and title tag, which the shared
      // duration helper reads.
      return TestMedia.probe("stream=codec_name,width,height:format=duration:format_tags=title", path);
   }
}
