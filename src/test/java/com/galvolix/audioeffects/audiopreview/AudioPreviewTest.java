/*
 * Robolectric tests of AudioPreview, added in code as the only content of a bare activity. The
 * first test sets a source and checks the seek range, the total-time label, a drag of the end
 * thumb and the starting range of a long source. The second test runs real ffmpeg commands through
 * loadMedia and checks which file the player is playing: the cut, the source after reset, and the
 * source again when the command fails. The player comes from the view's private mediaPlayer field,
 * read by reflection. The shadow player reports every source as 12 s.
 */
package com.galvolix.audioeffects.audiopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galvolix.audioeffects.audiopreview.rangeseekbar.AudioPreviewRangeSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ffmpeg.FFmpegCommand;
import ffmpeg.TestMedia;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AudioPreviewTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private Activity activity;
   private AudioPreview preview;
   private Uri source;

   @Before
   public void setUp() throws Exception {
      // The player knows every file as 12 s long.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
      // A real file, because the second test feeds it to ffmpeg.
      source = Uri.fromFile(TestMedia.sine(tmp.getRoot(), 12));
      activity = Robolectric.buildActivity(Activity.class).setup().get();
      // Null attributes, because the view is built in code and not inflated from XML.
      preview = new AudioPreview(activity, null);
      activity.setContentView(preview);
      idle();
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /**
    * The field name must match AudioPreview's private field. The value is null until the preview
    * has created its player.
    */
   private MediaPlayer player() throws Exception {
      Field f = AudioPreview.class.getDeclaredField("mediaPlayer");
      f.setAccessible(true);
      return (MediaPlayer) f.get(preview);
   }

   /**
    * Creates an event at x with y fixed at 5 and no meta state, and sends it directly to the bar
    * without going through view dispatch.
    */
   private void touch(AudioPreviewRangeSeekBar bar, int action, float x) {
      long t = SystemClock.uptimeMillis();
      bar.onTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
   }

   @Test
   public void sourceRangeAndThumbMove() throws Exception {
      final boolean[] initialized = {false};
      final List<float[]> ranges = new ArrayList<>();
      preview.setOnMediaPlayerInitiated(known -> initialized[0] = known);
      preview.setOnRangeSeekChangeListner((start, end) -> ranges.add(new float[]{start, end}));

      // With 0 as the duration, the end of 12000 can only come from the shadow player's reported
      // length.
      preview.setSource(source, 0);
      idle();
      assertTrue(initialized[0]);
      assertEquals(0, preview.getStartSeek());
      assertEquals(12000, preview.getEndSeek());
      assertEquals("00:12", ((TextView) preview.findViewById(IdRes.TOTAL_TIME)).getText().toString());

      // Drag the end thumb a quarter of the track to the left.
      AudioPreviewRangeSeekBar bar = preview.findViewById(IdRes.RANGE_SEEK_BAR);
      // Without a laid-out width, the drag positions computed below would be meaningless.
      assertTrue(bar.getWidth() > 100);
      // The thumbs move between the padding plus the selected thumb's radius on each side, so left
      // and right are the 0% and 100% positions. Moving a quarter of that span left from 100%
      // lands at 75%, which is 0.75 × 12000 = 9000 ms.
      float right = bar.getWidth() - bar.getPaddingRight() - activity.getResources().getDimensionPixelOffset(res.DimenIds.SELECTED_THUMB_RADIUS);
      float left = bar.getPaddingLeft() + activity.getResources().getDimensionPixelOffset(res.DimenIds.SELECTED_THUMB_RADIUS);
      float quarter = (right - left) / 4;
      touch(bar, MotionEvent.ACTION_DOWN, right);
      touch(bar, MotionEvent.ACTION_MOVE, right - quarter);
      touch(bar, MotionEvent.ACTION_UP, right - quarter);
      assertEquals(9000, preview.getEndSeek(), 100);
      // The whole down-move-up gesture must produce exactly one listener call, and it reports
      // percentages (0 and 75), not milliseconds.
      assertEquals(1, ranges.size());
      assertEquals(0f, ranges.get(0)[0], 0.01f);
      assertEquals(75f, ranges.get(0)[1], 1f);

      // A 60 s source (its duration given) starts with the first 30 s selected.
      preview.setSource(Uri.fromFile(new File(tmp.getRoot(), "long.mp3")), 60000);
      idle();
      assertEquals(30000, preview.getEndSeek());
   }

   /**
    * Drops any video and keeps the first 4 s of audio from input, writing to out.
    */
   private FFmpegCommand cut(String input, File out) {
      return new FFmpegCommand.FfmpegCommandBuilder().reset().addOption("-i", input).addFlag("-vn")
            .addOption("-filter:a", "atrim=0:4").setOutput(out.getPath(), true).build();
   }

   /**
    * True only when a player exists and is playing, and its data source equals the uri converted
    * the same way the shadow records it.
    */
   private boolean playing(Uri uri) throws Exception {
      MediaPlayer mp = player();
      return mp != null && mp.isPlaying() && DataSource.toDataSource(activity, uri).equals(shadowOf(mp).getDataSource());
   }

   /**
    * Returns quietly when the 20 s run out, leaving the following assertion to report the failure.
    */
   private void waitFor(Uri uri) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (System.currentTimeMillis() < end) {
         idle();
         if (playing(uri))
            return;
         Thread.sleep(50);
      }
   }

   @Test
   public void loadMediaPlaysCutOrFallsBackToSource() throws Exception {
      preview.setSource(source, 0);
      idle();
      // The preview subfolder does not exist yet, so the run must create it or the size check
      // fails.
      File out = new File(tmp.getRoot(), "preview/out.wav");
      Uri outUri = Uri.fromFile(out);

      preview.loadMedia(cut(source.getPath(), out), out.getPath(), true);
      waitFor(outUri);
      // A non-zero size shows that ffmpeg actually wrote the cut before it was played.
      assertTrue(out.length() > 0);
      assertTrue(playing(outUri));

      // reset goes back to the source.
      preview.reset();
      idle();
      // Checks only the data source after reset, not whether the player is playing.
      assertEquals(DataSource.toDataSource(activity, source), shadowOf(player()).getDataSource());

      // A failing command deletes its output and plays the source.
      preview.loadMedia(cut(new File(tmp.getRoot(), "missing.mp3").getPath(), out), out.getPath(), true);
      waitFor(source);
      // The earlier output is gone, so the failed run removed it instead of leaving the old cut to
      // be played.
      assertFalse(out.exists());
      assertTrue(playing(source));
   }
}
