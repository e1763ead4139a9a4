package media;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a media file's video frame size with the platform's MediaMetadataRetriever.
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
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
         retriever.setDataSource(file.getAbsolutePath());
         Map<String, String> info = new HashMap<>();
         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
         if (width != null && height != null) {
            info.put(WIDTH, width);
            info.put(HEIGHT, height);
         }
         return info;
      } catch (RuntimeException e) {
         return null;
      } finally {
         try {
            retriever.release();
         } catch (IOException | RuntimeException ignored) {
         }
      }
   }
}
