/*
 * Checks that the timeline view builds a strip of video thumbnails sized to its width.
 * Robolectric's metadata retriever is given a 10 s duration and four solid-colour frames. The view
 * is then laid out 3.5 frame heights wide, and the test polls the main looper until four children
 * appear. Last, it checks each child's size, the left padding that centres the strip and, through
 * each bitmap's centre colour, that frames come in time order.
 */
package com.galvolix.videotrimmer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {

   /** A strip 3.5 frames wide holds 4 narrower frames, taken at 0, 2.5, 5 and 7.5 s of a 10 s video. */
   @Test
   public void theStripHoldsOneFramePerFrameWidthInTimeOrder() throws Exception {
      String path = "/videos/clip.mp4";
      DataSource source = DataSource.toDataSource(path);
      // The duration is registered as a millisecond string, the form the retriever returns for
      // METADATA_KEY_DURATION.
      ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
      int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
      for (int i = 0; i < 4; i++) {
         Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
         frame.eraseColor(colors[i]);
         // Frame times are in microseconds, as getFrameAtTime takes them, so i * 2500000 lands on
         // the time slots the doc lists; each colour marks its slot.
         ShadowMediaMetadataRetriever.addFrame(source, i * 2500000L, frame);
      }
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      int frameSize = activity.getResources().getDimensionPixelOffset(m2.ResourceIds.frameSize);
      // Deriving the width from frameSize keeps the frame count the same at any screen density;
      // for example, frameSize 60 gives width 210.
      int width = frameSize * 7 / 2;
      TimeLineView timeLine = new TimeLineView(activity, null);
      // A raw path, as the trimmer passes it.
      timeLine.setVideo(Uri.parse(path));
      FrameLayout root = new FrameLayout(activity);
      root.addView(timeLine, new FrameLayout.LayoutParams(width, frameSize));
      activity.setContentView(root);

      // Thumbnails can arrive from other threads, so the test sleeps on the real clock and drains
      // the main looper until four children exist, giving up after 20 s.
      long end = System.currentTimeMillis() + 20000;
      while (timeLine.getChildCount() < 4 && System.currentTimeMillis() < end) {
         Thread.sleep(20);
         shadowOf(Looper.getMainLooper()).idle();
      }
      // A last pause and idle let images still being posted reach the children before they are
      // read.
      Thread.sleep(200);
      shadowOf(Looper.getMainLooper()).idle();

      assertEquals(4, timeLine.getChildCount());
      int frameWidth = width / 4;
      // Leftover width is split evenly to centre the strip: with width 210, frameWidth is 52 and
      // 210 % 52 = 2, so the left padding is 1.
      assertEquals((width % frameWidth) / 2, timeLine.getPaddingLeft());
      for (int i = 0; i < 4; i++) {
         ImageView child = (ImageView) timeLine.getChildAt(i);
         assertEquals(frameWidth, child.getLayoutParams().width);
         assertEquals(frameSize, child.getLayoutParams().height);
         Bitmap shown = ((BitmapDrawable) child.getDrawable()).getBitmap();
         // The centre pixel's colour tells which frame a child shows, so child i must hold colour
         // i.
         assertEquals(colors[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
      }
   }
}
