package media;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ffmpeg.EffectParams;
import ffmpeg.FfmpegExecutor;

/**
 * Reads a media file's video frame size with the ffmpeg probe.
 */
public final class MediaInfoReader {
   public static final String WIDTH = "width";
   public static final String HEIGHT = "height";

   private MediaInfoReader() {
   }

   /**
    * The frame size of the file's video track as "width" and "height" (absent without a video
    * track), or null when the file can't be read as media.
    */
   public static Map<String, String> readMediaInfo(File file) {
      EffectParams params = new EffectParams(file.getAbsolutePath());
      try {
         FfmpegExecutor.getInstance(null).loadInfo(params);
      } catch (IOException | InterruptedException e) {
         return null;
      }
      if (!params.isValid()) {
         return null;
      }
      Map<String, String> info = new HashMap<>();
      if (params.hasVideo() && params.dimensions != null) {
         String[] size = params.dimensions.split("x");
         info.put(WIDTH, size[0]);
         info.put(HEIGHT, size[1]);
      }
      return info;
   }
}
