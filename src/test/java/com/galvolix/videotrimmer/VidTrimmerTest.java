/*
 * Tests the video trimmer and its older timeline variant, each opened with an intent from
 * createIntent holding the path, a 60 s length, a cap, an initial 10 to 40 s range, button text
 * and title. The prepared callback of the shadow video view is invoked by hand since nothing
 * decodes the file, and both trimmers ignore trim taps until it runs. Results are read from the
 * finished activity as a start position and a length in milliseconds under the EXTRA_TRIM keys.
 * Drag tests turn milliseconds into touch coordinates from each bar's width and thumb geometry, so
 * their tolerances are about one pixel's worth of time.
 */
package com.galvolix.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvolix.videotrimmer.view.RangeSeekBar;
import com.galvolix.videotrimmer.view.RangeSeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import rangebar.Thumb;

@RunWith(RobolectricTestRunner.class)
public class VidTrimmerTest {
   /**
    * JUnit makes a new instance per test, so each test gets its own caller, used only as the
    * context for building intents.
    */
   private final AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

   /** Opens the trimmer as the video tools do and lets the video report it is prepared. */
   private VidTrimmer open(int maxDuration) {
      Intent intent = VidTrimmer.createIntent(caller, "/clip.mp4", 60000, 1000, maxDuration, 10000, 40000, "Trim", "T");
      VidTrimmer trimmer = Robolectric.buildActivity(VidTrimmer.class, intent).setup().get();
      // The trimmer waits for this callback before accepting trims; the idle lets layout and any
      // posted updates run.
      shadowOf((VideoView) trimmer.findViewById(base.Ids.videoView)).getOnPreparedListener().onPrepared(null);
      shadowOf(Looper.getMainLooper()).idle();
      return trimmer;
   }

   private static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   /**
    * Asserts the activity finished with RESULT_OK before handing back its result intent.
    */
   private static Intent result(Activity activity) {
      ShadowActivity shadow = shadowOf(activity);
      assertTrue(activity.isFinishing());
      assertEquals(Activity.RESULT_OK, shadow.getResultCode());
      return shadow.getResultIntent();
   }

   @Test
   public void theStartNudgeAndTrimReturnTheRangeStartAndLength() {
      VidTrimmer trimmer = open(15000);
      // 10000-40000 is cut to the 15 s cap.
      assertEquals("00:10 - 00:25", text(trimmer, base.Ids.timeText));
      assertEquals("T", trimmer.getToolbar().getTitle().toString());
      assertEquals("Trim", text(trimmer, base.Ids.trimButtonText));
      // A cap below the video's length hides the old trimmer.
      assertFalse(trimmer.getToolbar().getMenu().findItem(base.Ids.oldTrimmerItem).isVisible());

      // The plus button moves the start from 10000 to 10300 while the end stays at 25000, so the
      // length becomes 14700; the reset layout is the control that returns the range.
      trimmer.findViewById(base.Ids.startPlusButton).performClick();
      trimmer.findViewById(base.Ids.resetLayout).performClick();

      Intent data = result(trimmer);
      assertEquals(Uri.parse("/clip.mp4"), data.getParcelableExtra("EXTRA_TRIM_URI"));
      assertEquals(10300, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1), 2);
      assertEquals(14700, data.getIntExtra("EXTRA_TRIM_TIME", -1), 2);
   }

   @Test
   public void draggingTheStartThumbPastTheCapPullsTheEndAlong() {
      VidTrimmer trimmer = open(15000);
      RangeSeekBarView bar = trimmer.findViewById(base.Ids.rangeSeekBar);
      // The track is the bar width less a thumb offset on each side; 10 s of 60 s is mapped onto
      // it and shifted left by half an offset so the touch lands on the start thumb.
      int offset = ((Thumb) bar.getThumbs().get(0)).getOffset();
      float track = bar.getWidth() - 2f * offset;
      assertTrue(track > 0);
      float x = offset + track * 10000 / 60000 - offset / 2f;
      long now = SystemClock.uptimeMillis();
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
      // Dragging 5 s left puts the start at 5000; keeping the end at 25000 would give 20000 ms,
      // over the 15000 cap, so the end is pulled to 20000.
      x -= track * 5000 / 60000;
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
      trimmer.findViewById(base.Ids.resetLayout).performClick();

      Intent data = result(trimmer);
      // One pixel covers 60000 / track ms; the extra 1 absorbs truncation in that tolerance.
      int pixelMs = (int) (60000 / track) + 1;
      assertEquals(5000, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1), pixelMs);
      assertEquals(15000, data.getIntExtra("EXTRA_TRIM_TIME", -1), 2);
   }

   @Test
   public void withoutAPathTheTrimmerToastsAndCancels() {
      // Started with no extras, the trimmer has no path, so it toasts and cancels during setup.
      VidTrimmer trimmer = Robolectric.buildActivity(VidTrimmer.class).setup().get();
      assertEquals(trimmer.getString(base.Strings.missingVideoMessage), ShadowToast.getTextOfLatestToast());
      assertTrue(trimmer.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
   }

   @Test
   public void theOldTrimmerReturnsItsRangeThroughTheTimelineTrimmer() {
      // No cap: the menu offers the old trimmer, which opens on the current range.
      VidTrimmer trimmer = open(60000);
      assertTrue(trimmer.getToolbar().getMenu().findItem(base.Ids.oldTrimmerItem).isVisible());
      // clickMenuItem returns true only when the activity handled the item.
      assertTrue(shadowOf(trimmer).clickMenuItem(base.Ids.oldTrimmerItem));
      ShadowActivity.IntentForResult request = shadowOf(trimmer).getNextStartedActivityForResult();
      assertEquals(1001, request.requestCode);

      VidTrimmerOld old = Robolectric.buildActivity(VidTrimmerOld.class, request.intent).setup().get();
      // The old trimmer has its own video view and must get its own prepared callback.
      shadowOf((VideoView) old.findViewById(core.Ids.video_view)).getOnPreparedListener().onPrepared(null);
      // The initial 10000 to 40000 range shows as 00:30.
      assertEquals("00:30", text(old, core.Ids.duration_text));
      RangeSeekBar bar = old.findViewById(core.Ids.range_seek_bar);
      bar.setSelectedMinValue(2300);
      // The start goes from 2300 to 2000, so the length becomes 40000 - 2000 = 38000, shown as
      // 00:38.
      old.findViewById(core.Ids.start_decrease_button).performClick();
      assertEquals("00:38", text(old, core.Ids.duration_text));
      old.findViewById(core.Ids.trim_button).performClick();
      Intent data = result(old);
      assertEquals(2000, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1));
      assertEquals(38000, data.getIntExtra("EXTRA_TRIM_TIME", -1));

      // Feeding the old trimmer's result back makes the main trimmer finish and pass the same
      // start on.
      shadowOf(trimmer).receiveResult(request.intent, Activity.RESULT_OK, data);
      assertEquals(2000, result(trimmer).getIntExtra("EXTRA_TRIM_START_POSITION", -1));
   }

   @Test
   public void draggingTheOldTrimmersStartThumbCapsTheEndAtTheMaximum() {
      Intent intent = VidTrimmer.createIntent(caller, "/clip.mp4", 60000, 1000, 30000, 10000, 40000, "Trim", "T");
      // The same extras open the old trimmer directly, here with a 30000 cap.
      intent.setClass(caller, VidTrimmerOld.class);
      VidTrimmerOld old = Robolectric.buildActivity(VidTrimmerOld.class, intent).setup().get();
      shadowOf((VideoView) old.findViewById(core.Ids.video_view)).getOnPreparedListener().onPrepared(null);
      shadowOf(Looper.getMainLooper()).idle();
      RangeSeekBar bar = old.findViewById(core.Ids.range_seek_bar);
      // The geometry assumes a 12 dp thumb radius; the track excludes the padding and one radius
      // on each side.
      float radius = 12 * old.getResources().getDisplayMetrics().density;
      float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * radius;
      float x = bar.getPaddingLeft() + radius + track * 10000 / 60000;
      long now = SystemClock.uptimeMillis();
      // Touches are placed one radius above the bar's bottom edge, at the thumbs' height.
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() - radius, 0));
      x -= track * 5000 / 60000;
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bar.getHeight() - radius, 0));
      bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() - radius, 0));
      // The bar keeps its end at 40 s; the selection is cut to 30 s.
      assertEquals(40000, bar.getSelectedMaxValue());
      assertEquals("00:30", text(old, core.Ids.duration_text));
      // The start lands near 5000 within one pixel, and the length is the 30000 cap, not 40000 -
      // 5000.
      old.findViewById(core.Ids.trim_button).performClick();

      Intent data = result(old);
      assertEquals(5000, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1), 60000 / track + 1);
      assertEquals(30000, data.getIntExtra("EXTRA_TRIM_TIME", -1));
   }

   /** Trim taps before the video is prepared are ignored by both trimmers; once prepared they return the range. */
   @Test
   public void bothTrimmersWaitUntilTheVideoIsPrepared() {
      Intent intent = VidTrimmer.createIntent(caller, "/clip.mp4", 60000, 1000, 30000, 10000, 40000, "Trim", "T");
      VidTrimmer trimmer = Robolectric.buildActivity(VidTrimmer.class, intent).setup().get();
      // Before the prepared callback the trim tap does nothing, so the activity stays open.
      trimmer.findViewById(base.Ids.resetLayout).performClick();
      assertFalse(trimmer.isFinishing());

      intent.setClass(caller, VidTrimmerOld.class);
      VidTrimmerOld old = Robolectric.buildActivity(VidTrimmerOld.class, intent).setup().get();
      old.findViewById(core.Ids.trim_button).performClick();
      assertFalse(old.isFinishing());
      // Once prepared, the trim returns the initial start 10000 and length 40000 - 10000 = 30000,
      // which equals the cap.
      shadowOf((VideoView) old.findViewById(core.Ids.video_view)).getOnPreparedListener().onPrepared(null);
      old.findViewById(core.Ids.trim_button).performClick();
      Intent data = result(old);
      assertEquals(10000, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1));
      assertEquals(30000, data.getIntExtra("EXTRA_TRIM_TIME", -1));
   }

   @Test
   public void aVideoThatCannotPlayStillGivesARangeFromTheIntentsDuration() {
      // Null button text and title are accepted.
      Intent intent = VidTrimmer.createIntent(caller, "/broken.mp4", 60000, 1000, 15000, 10000, 40000, null, null);
      VidTrimmer trimmer = Robolectric.buildActivity(VidTrimmer.class, intent).setup().get();
      VideoView video = trimmer.findViewById(base.Ids.videoView);
      // The error listener returns true, meaning the error was handled; the video and play icon
      // are hidden, yet the range is still built from the 60 s length in the intent.
      assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
      assertEquals(View.INVISIBLE, video.getVisibility());
      assertEquals(View.INVISIBLE, trimmer.findViewById(base.Ids.playIcon).getVisibility());
      assertEquals("00:10 - 00:25", text(trimmer, base.Ids.timeText));
      // The end moves from 25000 to 24700 while the start stays at 10000, giving a length of
      // 14700.
      trimmer.findViewById(base.Ids.endMinusButton).performClick();
      trimmer.findViewById(base.Ids.resetLayout).performClick();

      Intent data = result(trimmer);
      assertEquals(10000, data.getIntExtra("EXTRA_TRIM_START_POSITION", -1), 2);
      assertEquals(14700, data.getIntExtra("EXTRA_TRIM_TIME", -1), 2);
   }
}
