package ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes test media with ffmpeg's lavfi sources and reads it back with ffprobe.
 */
public final class TestMedia {

   private TestMedia() {
   }

   /** A 6 s 320x240 25 fps h264 video with a mono 44.1 kHz aac sine. */
   public static File clip(File dir) throws Exception {
      return make(new File(dir, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=6:size=320x240:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest");
   }

   /** A sine mp3 of the given seconds. */
   public static File sine(File dir, int seconds) throws Exception {
      return make(new File(dir, "sine" + seconds + ".mp3"), "-f", "lavfi", "-i", "sine=duration=" + seconds);
   }

   private static File make(File out, String... args) throws Exception {
      List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
      cmd.addAll(Arrays.asList(args));
      cmd.add(out.getPath());
      assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
      return out;
   }

   /** Runs a command, checks it exits 0 and returns its output (errors included). */
   public static String run(String... cmd) throws Exception {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(out, 0, p.waitFor());
      return out;
   }

   /** ffprobe's given entries of a file, a key=value a line. */
   public static String probe(String entries, String path) throws Exception {
      return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1", path);
   }

   /** The first duration in ffprobe's output. */
   public static double duration(String probe) {
      Matcher m = Pattern.compile("(?m)^duration=([0-9.]+)").matcher(probe);
      assertTrue(probe, m.find());
      return Double.parseDouble(m.group(1));
   }
}
