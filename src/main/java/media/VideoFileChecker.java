package media;

import java.util.Map;

/**
 * Decides from MediaInfoReader's result whether a file holds a video.
 */
public final class VideoFileChecker {
   private VideoFileChecker() {
   }

   /**
    * True when the info has a video frame size with both sides above 0.
    */
   public static boolean isVideoFile(Map<String, String> info) {
      if (info == null) {
         return false;
      }
      try {
         return Integer.parseInt(info.get(MediaInfoReader.WIDTH)) > 0
               && Integer.parseInt(info.get(MediaInfoReader.HEIGHT)) > 0;
      } catch (NumberFormatException e) {
         return false;
      }
   }
}
