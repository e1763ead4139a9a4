/*
 * Runs the real ffmpeg through FfmpegExecutor under Robolectric, on media made once per class in a
 * temporary folder. The tests cover a conversion, failure cases and stream probing. A Recorder
 * listener logs every callback in arrival order, so the tests can check that the start comes
 * first, output lines follow one per call, and the finish with its exit code comes last. The
 * executor is obtained through getInstance with the application context. A system property chooses
 * which program it runs, so a test that sets the property must clear it again.
 */
package ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FfmpegExecutorTest {

   /**
    * As a class rule the folder lives across all tests, which keeps the media made in makeMedia
    * available to each test; it is removed after the last one.
    */
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();
   private static File clip;
   private static File sine;

   /**
    * The media are made once per class because making them runs ffmpeg. clip is the 6 s video with
    * audio and sine is a 3 s mp3.
    */
   @BeforeClass
   public static void makeMedia() throws Exception {
      clip = TestMedia.clip(tmp.getRoot());
      sine = TestMedia.sine(tmp.getRoot(), 3);
   }

   private static FfmpegExecutor executor() throws IOException {
      Context context = RuntimeEnvironment.getApplication();
      return FfmpegExecutor.getInstance(context);
   }

   /** Records the calls as "started", output lines and "finished N". */
   static class Recorder extends FfmpegListener {
      /**
       * Tests read the first and last entries to check the call order.
       */
      final List<String> calls = new ArrayList<>();

      @Override
      public void onProcessStarted(Process process) {
         calls.add("started");
      }

      @Override
      public void onOutput(String line) {
         // Each reported line must hold no CR or LF, so the executor has to split ffmpeg's output
         // on both characters before reporting it.
         assertFalse(line.contains("\r") || line.contains("\n"));
         calls.add(line);
      }

      @Override
      public void onFinished(int exitCode) {
         calls.add("finished " + exitCode);
      }
   }

   @Test
   public void convertsAndReportsProgress() throws Exception {
      File out = new File(tmp.getRoot(), "out.mp3");
      FFmpegCommand command = new FFmpegCommand.FfmpegCommandBuilder().reset()
            .addOption("-i", clip.getPath()).addFlag("-vn")
            .addOption("-acodec", "libmp3lame").addOption("-b:a", "128k")
            .setOutput(out.getPath(), true).build();
      Recorder recorder = new Recorder();
      // execute returns ffmpeg's exit code, 0 for this conversion, and the mp3 must exist with
      // content.
      assertEquals(0, executor().execute(command, recorder));
      assertTrue(out.length() > 0);
      assertEquals("started", recorder.calls.get(0));
      assertEquals("finished 0", recorder.calls.get(recorder.calls.size() - 1));
      // At least one reported line must be an ffmpeg progress line, recognised by starting with
      // size= and carrying time=.
      boolean progress = false;
      for (String line : recorder.calls) {
         progress |= line.startsWith("size=") && line.contains("time=");
      }
      assertTrue("a progress line", progress);
   }

   @Test
   public void failures() throws Exception {
      // A missing input gives ffmpeg's non-zero code, to the caller and to the listener.
      FFmpegCommand missing = new FFmpegCommand.FfmpegCommandBuilder()
            .addOption("-i", new File(tmp.getRoot(), "none.mp4").getPath())
            .setOutput(new File(tmp.getRoot(), "none.mp3").getPath()).build();
      Recorder recorder = new Recorder();
      int code = executor().execute(missing, recorder);
      assertNotEquals(0, code);
      // The same non-zero code must reach the listener as its last call.
      assertEquals("finished " + code, recorder.calls.get(recorder.calls.size() - 1));

      // The process handed out can be killed: a 60 s real-time run ends at once.
      FFmpegCommand slow = new FFmpegCommand.FfmpegCommandBuilder()
            .addFlag("-re").addOption("-f", "lavfi").addOption("-i", "sine=duration=60")
            .addOption("-f", "null").setOutput("-").build();
      // -re reads the 60 s sine at real time, so without the kill the run would last about a
      // minute. Finishing under 20 s with a non-zero code shows that destroy() in onProcessStarted
      // ended the process.
      long start = System.currentTimeMillis();
      code = executor().execute(slow, new FfmpegListener() {
         @Override
         public void onProcessStarted(Process process) {
            process.destroy();
         }
      });
      assertNotEquals(0, code);
      assertTrue(System.currentTimeMillis() - start < 20000);

      // A program that can't be run is refused up front.
      System.setProperty(FfmpegExecutor.PATH_PROPERTY, new File(tmp.getRoot(), "ffmpeg").getPath());
      // The property names a file that was never created, so getInstance must throw IOException.
      // Clearing the property in finally puts later tests back on the default program.
      try {
         executor();
         fail();
      } catch (IOException expected) {
      } finally {
         System.clearProperty(FfmpegExecutor.PATH_PROPERTY);
      }
   }

   @Test
   public void probesMedia() throws Exception {
      // The clip lasts 6 s, so duration is expected in milliseconds (6000); the other fields are
      // display strings that include their units.
      EffectParams video = new EffectParams(clip.getPath());
      executor().loadInfo(video);
      assertEquals(6000, video.duration);
      assertEquals("320x240", video.dimensions);
      assertEquals("h264", video.videoCodec);
      assertEquals("25 fps", video.frameRate);
      assertEquals("aac", video.audioCodec);
      assertEquals("44100 Hz", video.sampleRate);
      assertEquals("mono", video.channelLayout);
      assertTrue(video.audioBitrate.endsWith(" kb/s"));
      assertTrue(video.hasVideo() && video.hasAudio() && video.isValid());

      // An mp3 has only an audio stream, so hasVideo is false while the info is still valid.
      EffectParams audio = new EffectParams(sine.getPath());
      executor().loadInfo(audio);
      assertEquals("mp3", audio.audioCodec);
      assertTrue(audio.hasAudio() && !audio.hasVideo() && audio.isValid());

      // A plain text file must probe without an exception and come out invalid.
      File text = new File(tmp.getRoot(), "notes.txt");
      try (FileWriter w = new FileWriter(text)) {
         w.write("not media\n");
      }
      EffectParams none = new EffectParams(text.getPath());
      executor().loadInfo(none);
      assertFalse(none.isValid());
   }
}
