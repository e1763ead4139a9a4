/*
 * Checks the exact argument array a built FFmpegCommand yields. A shared builder fixture sets one
 * input option, metadata with an empty field, and two outputs. The arguments are compared in full,
 * including after a round trip through toBuilder().
 */
package ffmpeg;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FFmpegCommandTest {

   /**
    * In this fixture, setOutputIndex(1) before the second setOutput adds b.wav as a second output
    * instead of replacing a.mp3. The empty middle metadata value is expected to be left out of the
    * arguments.
    */
   private static FFmpegCommand.FfmpegCommandBuilder twoOutputs() {
      return new FFmpegCommand.FfmpegCommandBuilder().reset()
            .addOption("-i", "in.mp4").setMetadata("Song", "", "made here")
            .setOutput("a.mp3").setOutputIndex(1).setOutput("b.wav", true);
   }

   @Test
   public void argumentOrder() {
      // -y first, options as added, non-empty metadata, outputs last.
      assertArrayEquals(new String[]{"-y", "-i", "in.mp4", "-metadata", "title=Song",
            "-metadata", "comment=made here", "a.mp3", "b.wav"}, twoOutputs().build().getArguments());
   }

   @Test
   public void replacesTheLastOutputOnly() {
      FFmpegCommand.FfmpegCommandBuilder builder = twoOutputs().build().toBuilder();
      // getOutputCount() - 1 is 1 here, so the index points at b.wav and setOutput replaces it,
      // leaving a.mp3 untouched.
      builder.setOutputIndex(builder.getOutputCount() - 1).setOutput("moved.wav");
      assertArrayEquals(new String[]{"-y", "-i", "in.mp4", "-metadata", "title=Song",
            "-metadata", "comment=made here", "a.mp3", "moved.wav"}, builder.build().getArguments());
   }
}
