/*
 * probe builds EffectParams for a path and has the executor's loadInfo fill it. The test probes a
 * generated 3-second sine mp3 for EffectTimeline.fromEntry and a generated clip for
 * MediaConfig.fromParams. It then checks the formatted values the two models expose.
 */
package audio.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ffmpeg.EffectParams;
import ffmpeg.FfmpegExecutor;
import ffmpeg.TestMedia;

/**
 * The probe result read by the models the tools show and convert from.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbedModelsTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private EffectParams probe(String path) throws Exception {
      EffectParams params = new EffectParams(path);
      FfmpegExecutor.getInstance(RuntimeEnvironment.getApplication()).loadInfo(params);
      return params;
   }

   @Test
   public void probeFeedsTheModels() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      // The base name drops both the directory and the extension.
      EffectTimeline row = EffectTimeline.fromEntry(context, probe(TestMedia.sine(tmp.getRoot(), 3).getPath()));
      assertEquals("sine3", row.getBaseName());
      assertEquals("64 kb/s", row.getAudioBitrate());
      assertEquals("44100 Hz", row.getSampleRate());
      assertEquals("mono", row.getChannelLayout());
      assertEquals("mp3", row.getExtension());
      // Only a lower bound on the duration is checked here, unlike the exact 6000 for the video.
      assertTrue(row.getSourceDuration() >= 3000);

      MediaConfig video = MediaConfig.fromParams(context, probe(TestMedia.clip(tmp.getRoot()).getPath()));
      assertEquals("clip", video.getBaseName());
      assertEquals(6000, video.getDuration());
      assertEquals("320x240", video.getDimensions());
      // 320x240 is wider than tall, which makes it LANDSCAPE.
      assertEquals(MediaConfig.Orientation.LANDSCAPE, video.getOrientation());
      assertEquals("h264", video.getVideoCodec());
      assertEquals("aac", video.getAudioCodec());
      assertEquals("mp4", video.getExtension());
      assertTrue(video.hasAudio());
   }
}
