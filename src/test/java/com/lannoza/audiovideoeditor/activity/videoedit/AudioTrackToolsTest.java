/*
 * Drives the extractor, audio changer and transcoder activities under Robolectric as a user would
 * tap them, then checks two things: the ffmpeg argument list each tool queues, and the real file
 * that ffmpeg writes. Each test opens a tool on the media that makeMedia generates. It makes
 * choices through views, dialogs and faked activity results, then calls save with an output name
 * and reads the returned TaskInfo's request and path. Streams and length come from ffprobe via
 * probe and duration, and audibility of each tone comes from level. Every test depends on
 * makeMedia having filled clip and mp3 first.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import static ffmpeg.TestMedia.duration;
import static ffmpeg.TestMedia.run;
import static ffmpeg.TestTools.answerSaveDialog;
import static ffmpeg.TestTools.idle;
import static ffmpeg.TestTools.idleUntil;
import static ffmpeg.TestTools.open;
import static ffmpeg.TestTools.runQueue;
import static ffmpeg.TestTools.save;
import static ffmpeg.TestTools.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.audiocutter.activity.AudioTrimActivity;
import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.main.MainToolbarActivity;
import app.transfer.TaskInfo;
import ffmpeg.TestMedia;

/**
 * Extract audio, change/mix/mute audio and transcode as a person uses them: a 6 s clip with a 300 Hz tone and a
 * 2 s mp3 with a 3000 Hz tone, both made with ffmpeg; the queue runs each command with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackToolsTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   /**
    * The Robolectric application, used both to grant permissions and to resolve the string
    * resources that the assertions compare against.
    */
   private final Application app = RuntimeEnvironment.getApplication();
   private File clip;
   private File mp3;

   @Before
   public void makeMedia() throws Exception {
      // Grants the permissions the permission-request screen asks for, so each tool opens its own
      // UI instead of the request activity.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      clip = new File(tmp.getRoot(), "holiday.mp4");
      // Makes a 6 s 640x360 h264 video with a 300 Hz aac tone. The -shortest flag keeps both
      // streams at the 6 s length that the duration assertions expect.
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=640x360:rate=25",
            "-f", "lavfi", "-i", "sine=f=300:duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest", clip.getPath());
      mp3 = new File(tmp.getRoot(), "whistle.mp3");
      // Makes the 2 s 3000 Hz mp3. Its tone is far from the clip's 300 Hz so that level can tell
      // the two apart.
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=3000:duration=2", mp3.getPath());
   }

   /** Copy keeps the aac stream in .m4a; mp3 re-encodes into .mp3 with the settings chosen; both as long as the clip. */
   @Test
   public void extractCopiesTheAacIntoM4aOrEncodesMp3() throws Exception {
      AudioExtractor extractor = open(AudioExtractor.class, clip);
      // With aac input, the fast copy option is labelled with m4a as the container that can hold
      // the stream unchanged.
      assertEquals(app.getString(R.string.extract_audio_fast, "m4a"), text(extractor, R.id.copy_codec));
      assertEquals(app.getString(R.string.extract_audio_view_settings), text(extractor, R.id.change_settings_btn));
      TaskInfo task = save(extractor, R.id.extract, "Song");
      List<String> args = Arrays.asList(task.request.getArguments());
      // The value after -acodec is the codec argument, so "copy" means no re-encode.
      assertEquals("copy", args.get(args.indexOf("-acodec") + 1));
      assertTrue(task.path, task.path.endsWith(".m4a"));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=aac") && !out.contains("codec_name=h264"));
      // The 0.3 s tolerance absorbs container and encoder rounding around the 6 s source.
      assertEquals(6.0, duration(out), 0.3);

      // The three codec groups act as one choice.
      extractor = open(AudioExtractor.class, clip);
      extractor.findViewById(R.id.ogg_codec).performClick();
      // A getCheckedRadioButtonId of -1 means no button is checked, so choosing ogg in one group
      // cleared the main group.
      assertEquals(-1, ((RadioGroup) extractor.findViewById(R.id.main_codecs)).getCheckedRadioButtonId());
      extractor.findViewById(R.id.mp3_codec).performClick();
      assertEquals(-1, ((RadioGroup) extractor.findViewById(R.id.first_group_codecs)).getCheckedRadioButtonId());
      assertEquals(app.getString(R.string.change_video_settings), text(extractor, R.id.change_settings_btn));
      // The settings screen's answer (mono) is merged into the mp3 arguments (stereo by default).
      extractor.findViewById(R.id.change_settings_btn).performClick();
      idle();
      ShadowActivity.IntentForResult settings = shadowOf(extractor).getNextStartedActivityForResult();
      // The settings activity's answer is faked: its data Uri carries a JSON object whose
      // audio_info asks for one channel.
      shadowOf(extractor).receiveResult(settings.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("{\"audio_info\":{\"format\":\"mp3\",\"channels\":1}}")));
      task = save(extractor, R.id.extract, "Song");
      assertTrue(task.path, task.path.endsWith(".mp3"));
      out = probe(task.path);
      // Checks the mp3 stream reports channels=1, showing the settings answer replaced the default
      // stereo.
      assertTrue(out, out.contains("codec_name=mp3\nchannels=1"));
      assertEquals(6.0, duration(out), 0.3);
   }

   /** A clip without sound: the extractor ends in the no-audio-stream error, which closes it. */
   @Test
   public void aClipWithoutAudioShowsTheNoAudioStreamDialog() throws Exception {
      clip = new File(tmp.getRoot(), "silent.mp4");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
            "-c:v", "libx264", clip.getPath());
      AudioExtractor extractor = Robolectric.buildActivity(AudioExtractor.class,
            new Intent(app, AudioExtractor.class).setData(Uri.parse(clip.getPath()))).setup().get();
      // The missing audio stream is only found after the activity starts, so the test waits until
      // an AlertDialog is the latest dialog.
      idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
      AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(app.getString(R.string.extact_audio_no_audio_stream),
            ((TextView) error.findViewById(android.R.id.message)).getText().toString());
      // Confirming the error dialog finishes the extractor.
      error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertTrue(extractor.isFinishing());
      // Mixing needs the video's own audio: the changer hides it.
      VideoAudioChanger changer = open(VideoAudioChanger.class, clip);
      assertEquals(android.view.View.GONE, changer.findViewById(R.id.mix_audio).getVisibility());
   }

   /**
    * Change with repeat: the mp3 lasts 2.04 s (encoder padding), so 6000 / 2040 + 1 = 3 copies, cut to the clip;
    * only the mp3's tone is heard.
    */
   @Test
   public void changeWithRepeatLoopsTheMp3OverTheWholeClip() throws Exception {
      VideoAudioChanger changer = open(VideoAudioChanger.class, clip);
      changer.findViewById(R.id.audio_changer_save).performClick();
      idle();
      // Saving before any audio is picked only shows the hint toast and queues nothing.
      assertEquals(app.getString(R.string.audio_changer_choose_audio_hint), ShadowToast.getTextOfLatestToast());
      pickAudio(changer, R.id.btn_fetch_audio);
      idleUntil(() -> text(changer, R.id.tv_audio_name).equals("whistle.mp3"));
      // Repeat is turned on before saving so the mp3 input is repeated. With integer division,
      // 6000 / 2040 = 2, plus 1 gives the 3 copies counted below.
      changer.findViewById(R.id.repeat_toggle).performClick();
      TaskInfo task = save(changer, R.id.audio_changer_save, "Looped");
      // Each copy of the mp3 is a separate ffmpeg input, so its path appears in the arguments once
      // per repetition.
      assertEquals(3, Collections.frequency(Arrays.asList(task.request.getArguments()), mp3.getPath()));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=h264") && out.contains("codec_name=aac"));
      assertEquals(6.0, duration(out), 0.3);
      // The last second still plays the mp3 (looped), and the clip's own tone is gone.
      assertTrue(level(task.path, 3000, 5) > -45);
      assertTrue(level(task.path, 300, 5) < -55);
   }

   /** Mix at 50 % (video) and 80 % (mp3): both tones are in the first two seconds, the video's alone after. */
   @Test
   public void mixAtFiftyAndEightyPercentMixesBothTracks() throws Exception {
      VideoAudioChanger changer = open(VideoAudioChanger.class, clip);
      changer.findViewById(R.id.mix_audio).performClick();
      pickAudio(changer, R.id.btn_fetch_audio);
      idleUntil(() -> text(changer, R.id.tv_audio_name).equals("whistle.mp3"));
      changer.findViewById(R.id.change_audio_volume_btn).performClick();
      idle();
      // The volume dialog is a DialogFragment found by its tag, and its inner AlertDialog holds
      // the seek bars.
      AlertDialog volumes = (AlertDialog) ((DialogFragment) changer.getFragmentManager()
            .findFragmentByTag("AudioTrackVolume")).getDialog();
      ((SeekBar) volumes.findViewById(R.id.main_audio_volume_seek)).setProgress(50);
      ((SeekBar) volumes.findViewById(R.id.added_audio_volume_seek)).setProgress(80);
      assertEquals("50%|80%", text(volumes, R.id.main_audio_volume_progress_txt) + "|"
            + text(volumes, R.id.added_audio_volume_progress_txt));
      volumes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      TaskInfo task = save(changer, R.id.audio_changer_save, "Mixed");
      List<String> args = Arrays.asList(task.request.getArguments());
      // Seek bar percentages become volume factors: 50 gives 0.5 on the video's track [0:a], and
      // 80 gives 0.8 on the mp3 chain. amix with duration=first ends with the first input, the 6 s
      // video audio.
      assertEquals("[1:a]concat=n=1:v=0:a=1[a1];[0:a]volume=0.5[a2];[a1]volume=0.8[a3];[a2][a3]amix=inputs=2:duration=first[a]",
            args.get(args.indexOf("-filter_complex") + 1));
      String out = probe(task.path);
      assertEquals(6.0, duration(out), 0.3);
      // Both tones are loud in second 0-1, while the mp3 still plays.
      assertTrue(level(task.path, 300, 0) > -45);
      assertTrue(level(task.path, 3000, 0) > -45);
      // At 4 s the single 2 s mp3 has ended, so its tone must be below -55 dB.
      assertTrue(level(task.path, 3000, 4) < -55);
   }

   /** Mute drops the audio and copies the h264 stream. */
   @Test
   public void muteDropsTheAudioAndCopiesTheVideo() throws Exception {
      VideoAudioChanger changer = open(VideoAudioChanger.class, clip);
      changer.findViewById(R.id.mute).performClick();
      // Muting hides the file picker, since no added audio is used.
      assertEquals(android.view.View.GONE, changer.findViewById(R.id.select_file_container).getVisibility());
      TaskInfo task = save(changer, R.id.audio_changer_save, "Quiet");
      List<String> args = Arrays.asList(task.request.getArguments());
      assertTrue(args.toString(), args.contains("-an"));
      // -vcodec copy keeps the h264 stream as is, which the probe below confirms through its
      // unchanged 640x360 size.
      assertEquals("copy", args.get(args.indexOf("-vcodec") + 1));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=h264\nwidth=640\nheight=360") && !out.contains("codec_name=aac"));
      assertEquals(6.0, duration(out), 0.3);
   }

   /** 2x and 90°: 3 s trimmed become 1.5 s, upright 360x640 mpeg4, the audio through atempo. */
   @Test
   public void transcodeTwiceAsFastAndTurnedGivesHalfTheLengthUpright() throws Exception {
      VideoTranscoder transcoder = open(VideoTranscoder.class, clip);
      // The frame size spinner starts on the source's own size, 640x360, with the main label.
      assertEquals("640x360 " + app.getString(R.string.transcode_frame_rate_main),
            ((Spinner) transcoder.findViewById(R.id.spinner_frame_size)).getSelectedItem());
      // The trim gives 1050 ms start and 3000 ms length, and at 2x speed those 3 s become the
      // expected 1.5 s.
      trimThreeSeconds(transcoder);
      select(transcoder, R.id.spinner_speed, "2x");
      ((Spinner) transcoder.findViewById(R.id.spinner_rotation)).setSelection(1);
      TaskInfo task = save(transcoder, R.id.transcode, "Fast");
      List<String> args = Arrays.asList(task.request.getArguments());
      // Rotation position 1 produces transpose=1. setpts=(1.0/2.0)*PTS halves video timestamps
      // while atempo=2.0 speeds the audio to match, so the 640x360 source comes out 360x640.
      assertEquals("[0:a]atempo=2.0[a];[0:v]transpose=1,setpts=(1.0/2.0)*PTS[v]",
            args.get(args.indexOf("-filter_complex") + 1));
      assertTrue(task.path, task.path.endsWith(".mp4"));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=mpeg4\nwidth=360\nheight=640") && out.contains("codec_name=aac"));
      assertEquals(1.5, duration(out), 0.2);
   }

   /** A vp9 webm stays webm: the vp9 encoder with vorbis sound, as webm holds no aac. */
   @Test
   public void vp9WebmTranscodesToVp9AndVorbis() throws Exception {
      File webm = new File(tmp.getRoot(), "nine.webm");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=f=300:duration=2", "-c:v", "libvpx-vp9", "-c:a", "libvorbis", "-shortest", webm.getPath());
      VideoTranscoder transcoder = open(VideoTranscoder.class, webm);
      // The format spinner follows the input container, so a webm source preselects webm.
      assertEquals("webm", ((Spinner) transcoder.findViewById(R.id.spinner_format)).getSelectedItem());
      String out = probe(save(transcoder, R.id.transcode, "Nine").path);
      assertTrue(out, out.contains("codec_name=vp9") && out.contains("codec_name=vorbis"));
   }

   /** 3gp offers the CIF sizes and 0/180°; Debian's ffmpeg has no amr_nb encoder, so the queue marks the task failed. */
   @Test
   public void threeGpTranscodeOffersCifSizesAndFailsWithoutAmrEncoder() throws Exception {
      VideoTranscoder transcoder = open(VideoTranscoder.class, clip);
      select(transcoder, R.id.spinner_format, "3gp");
      idle();
      // Switching to 3gp replaces the size list with CIF sizes, and QCIF becomes selected.
      assertEquals("176x144 (QCIF)", ((Spinner) transcoder.findViewById(R.id.spinner_frame_size)).getSelectedItem());
      assertEquals(2, ((Spinner) transcoder.findViewById(R.id.spinner_rotation)).getCount());
      transcoder.findViewById(R.id.transcode).performClick();
      // This save overload waits for the task to reach FAIL rather than a finished file, after the
      // transcode button has already been pressed.
      TaskInfo task = save(transcoder, "Old", TaskInfo.Status.FAIL);
      List<String> args = Arrays.asList(task.request.getArguments());
      // The queued arguments still show the 3gp codec choice, h263 video and amr_nb audio, even
      // though the task failed.
      assertEquals("h263", args.get(args.indexOf("-vcodec") + 1));
      assertEquals("amr_nb", args.get(args.indexOf("-acodec") + 1));
   }

   /**
    * External audio through its options: the interval is cut by the audio trimmer into the dialog's folder, and
    * that cut, repeated (6000 / 2040 + 1 = 3 times), is mixed with the clip's sound.
    */
   @Test
   public void externalAudioTrimmedAndRepeatedIsMixedIn() throws Exception {
      VideoTranscoder transcoder = open(VideoTranscoder.class, clip);
      pickAudio(transcoder, R.id.relative_add_external_audio);
      // The options frame becomes visible only after the picked file is loaded, so the test waits
      // for it before reading the hint.
      idleUntil(() -> transcoder.findViewById(R.id.frame_external_audio_options).getVisibility() == android.view.View.VISIBLE);
      assertEquals(mp3.getPath(), text(transcoder, R.id.add_external_audio_hint));
      transcoder.findViewById(R.id.frame_external_audio_options).performClick();
      idle();
      AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
      // The options menu lists four items, and position 3 (the last) opens the more-options
      // dialog.
      assertEquals(4, menu.getListView().getCount());
      shadowOf(menu.getListView()).performItemClick(3);
      idle();
      AlertDialog more = (AlertDialog) ((DialogFragment) transcoder.getFragmentManager()
            .findFragmentByTag("VideoTransExtAudMoreOpts")).getDialog();
      assertTrue(((android.widget.CheckBox) more.findViewById(R.id.chk_repeat_audio)).isChecked());
      // The default end time equals the mp3's 2.04 s length, and repeat starts checked.
      assertEquals("00:00:02.040", text(more, R.id.end_time));

      more.findViewById(R.id.change_interval).performClick();
      ShadowActivity.IntentForResult trim = shadowOf(transcoder).getNextStartedActivityForResult();
      assertEquals(AudioTrimActivity.class.getName(), trim.intent.getComponent().getClassName());
      // Every data source is given a 2040 ms length, so the trimmer sees the mp3's real length
      // without decoding it.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2040, 0));
      Activity trimmer = Robolectric.buildActivity(AudioTrimActivity.class, trim.intent).setup().get();
      idle();
      trimmer.findViewById(R.id.trim_button).performClick();
      idleUntil(trimmer::isFinishing);
      // Robolectric does not return one activity's result to another, so the trimmer's result code
      // and intent are handed to the transcoder by hand.
      shadowOf(transcoder).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
      String cut = shadowOf(trimmer).getResultIntent().getData().getPath();
      // The trimmed copy is written into a .TransTrim folder, and its path replaces the mp3 as the
      // external input.
      assertTrue(cut, cut.contains("/.TransTrim/"));
      more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();

      transcoder.findViewById(R.id.transcode).performClick();
      answerSaveDialog(transcoder, "Mixed");
      // The finished transcoder is destroyed, as on a device, before the queue runs.
      transcoder.onDestroy();
      TaskInfo task = runQueue(transcoder).get(0);
      List<String> args = Arrays.asList(task.request.getArguments());
      // The cut, not the original mp3, is repeated 3 times (6000 / 2040 + 1).
      assertEquals(3, Collections.frequency(args, cut));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=aac"));
      assertEquals(6.0, duration(out), 0.3);
      // At 4-5 s both tones are present: the clip's own 300 Hz and the repeated 3000 Hz cut.
      assertTrue(level(task.path, 300, 4) > -45);
      assertTrue(level(task.path, 3000, 4) > -45);
   }

   /** Taps the audio button; the picker answers with the mp3's path (no scheme), as it does. */
   private void pickAudio(Activity tool, int button) {
      tool.findViewById(button).performClick();
      idle();
      ShadowActivity.IntentForResult pick = shadowOf(tool).getNextStartedActivityForResult();
      // The picker answer is a bare file path parsed as a Uri, which the tools must accept.
      shadowOf(tool).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(mp3.getPath())));
   }

   /**
    * Selects the spinner entry equal to item. If several entries match, the last one wins, and the
    * final assertion fails when none matched.
    */
   private static void select(Activity tool, int spinner, String item) {
      Spinner s = tool.findViewById(spinner);
      for (int i = 0; i < s.getCount(); i++) {
         if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
      }
      assertEquals(item, s.getSelectedItem());
   }

   /** The trim button opens the range trimmer, which answers 1050 ms start and 3000 ms length. */
   private void trimThreeSeconds(MainToolbarActivity tool) {
      EnVideoView video = tool.findViewById(R.id.layout_surface_view);
      // The trim click starts the range trimmer for a result, which the next line reads back.
      video.performTrimClick();
      ShadowActivity.IntentForResult trim = shadowOf(tool).getNextStartedActivityForResult();
      shadowOf(tool).receiveResult(trim.intent, Activity.RESULT_OK,
            new Intent().putExtra("EXTRA_TRIM_START_POSITION", 1050).putExtra("EXTRA_TRIM_TIME", 3000));
      // The end position is start plus length: 1050 + 3000 = 4050 ms.
      assertEquals(4050, video.getEndPosition());
   }

   private static String probe(String path) throws Exception {
      // Asks ffprobe only for each stream's codec, size and channels plus the format duration,
      // which is all the assertions read.
      return TestMedia.probe("stream=codec_name,width,height,channels:format=duration", path);
   }

   /** Mean level (dB) of one tone in the second from {@code from} s: above -45 heard, below -55 absent. */
   private static double level(String path, int hz, int from) throws Exception {
      // Decodes one second starting at from, drops video, and passes the audio through two
      // identical narrow bandpass filters before volumedetect. The -f null output writes nothing
      // and only the log is kept.
      String out = run("ffmpeg", "-nostdin", "-ss", "" + from, "-t", "1", "-i", path, "-vn", "-af",
            "bandpass=f=" + hz + ":width_type=q:w=2,bandpass=f=" + hz + ":width_type=q:w=2,volumedetect", "-f", "null", "-");
      Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(out);
      assertTrue(out, m.find());
      // Silence reports -inf, which is mapped to -200 so the below -55 comparisons still hold.
      return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
   }
}
