/*
 * Robolectric test that scans a real media clip together with a text file, polls the main looper
 * until the scan callback delivers its results, and then pulls one frame from the clip.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import ffmpeg.EffectParams;
import ffmpeg.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class VideoThumbnailsTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void scanKeepsOnlyMedia() throws Exception {
      // TestMedia writes a short video clip into the temporary folder.
      File clip = TestMedia.clip(tmp.getRoot());
      File text = tmp.newFile("notes.txt");
      try (FileWriter w = new FileWriter(text)) {
         w.write("not media\n");
      }
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      final List<EffectParams> got = new ArrayList<>();
      VideoThumbnails.scanPathsWithProgress(activity, new VideoThumbnails.Callback() {
         @Override
         public void onComplete(EffectParams... params) {
            for (EffectParams p : params) got.add(p);
         }

         @Override
         public void onError() {
         }
      }, clip.getPath(), text.getPath());
      // The scan finishes asynchronously, so the loop sleeps and runs the main looper until
      // results arrive or 20 seconds pass.
      long end = System.currentTimeMillis() + 20000;
      while (got.isEmpty() && System.currentTimeMillis() < end) {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      // The text file is dropped, leaving the clip as the only result.
      assertEquals(1, got.size());
      assertEquals(6000, got.get(0).duration);

      // A frame taken at position 2000 of the clip, with requested dimensions 160 and 120, must
      // decode to a bitmap.
      Bitmap frame = VideoThumbnails.getVideoThumbnail(activity, clip.getPath(), 2000, 160, 120);
      assertNotNull(frame);
      assertTrue(frame.getWidth() > 0);
   }
}
