/*
 * Robolectric tests of EnVideoView, a view that wraps a VideoView with a seek bar, time labels and
 * play and trim buttons. setUp puts the view in a bare activity and gives it trim values of 60000,
 * 0, 60000. It registers a 60-second media info for "/clip.mp4", prepares a real MediaPlayer on
 * that source and passes it to the VideoView's prepared listener, as the system would. The tests
 * check that the seek bar and total-time label follow the trim range, the error dialog, the trim
 * button's visibility, and the pause at the trim end.
 */
package com.galvolix.envideoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import app.res.IdResIds;
import res.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class EnVideoViewTest {
   private AppCompatActivity activity;
   private EnVideoView view;
   private ShadowVideoView video;
   private MediaPlayer player;

   @Before
   public void setUp() throws Exception {
      activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
      view = new EnVideoView(activity, null);
      activity.setContentView(view);
      // These values match the 60000 ms media info registered below.
      view.initTrim(60000, 0, 60000);
      view.setVideoPath("/clip.mp4");
      video = shadowOf((VideoView) view.findViewById(IdResIds.videoView));
      // MediaInfo takes the duration (60000 ms) and a preparation delay of 0; the shadow looks it
      // up by data source, so it is registered before setDataSource.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clip.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
      player = new MediaPlayer();
      player.setDataSource("/clip.mp4");
      player.prepare();
      // Called directly because nothing in the shadow prepares the VideoView itself.
      video.getOnPreparedListener().onPrepared(player);
   }

   private String text(int id) {
      return ((TextView) view.findViewById(id)).getText().toString();
   }

   @Test
   public void theSeekBarCoversOnlyTheTrimRange() {
      SeekBar seekBar = view.findViewById(IdResIds.seekBar);
      assertEquals(60000, seekBar.getMax());
      // The length is shown as mm:ss, so 60000 ms reads "01:00".
      assertEquals("01:00", text(IdResIds.totalTime));

      view.setTrimRange(10000, 20000);
      // For the window 10000..20000 the seek bar spans only its length, 10000, the label reads
      // "00:10", and playback moves to the window start.
      assertEquals(10000, seekBar.getMax());
      assertEquals("00:10", text(IdResIds.totalTime));
      assertEquals(10000, view.getCurrentPosition());
      // Seeks outside the range are ignored.
      view.seekTo(5000);
      // The position stays at the window start, 10000.
      assertEquals(10000, view.getCurrentPosition());
   }

   /** Without initTrim the prepared clip gives the range: its whole length. */
   @Test
   public void withoutInitTrimThePreparedClipSetsTheRange() {
      // A fresh view without initTrim, prepared with the 60000 ms player from setUp.
      view = new EnVideoView(activity, null);
      activity.setContentView(view);
      view.setVideoPath("/clip.mp4");
      shadowOf((VideoView) view.findViewById(IdResIds.videoView)).getOnPreparedListener().onPrepared(player);
      assertEquals(60000, view.getEndPosition());
      assertEquals(60000, ((SeekBar) view.findViewById(IdResIds.seekBar)).getMax());
      assertEquals("01:00", text(IdResIds.totalTime));
   }

   @Test
   public void playAfterAnErrorShowsTheVideoErrorDialog() {
      // After an error the view reports a duration of -1, and play shows the error dialog instead
      // of starting.
      video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      assertEquals(-1, view.getDuration());
      view.findViewById(IdResIds.playButton).performClick();
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals(activity.getString(StringResIds.videoErrorMessage),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
   }

   @Test
   public void theTrimButtonShowsOnlyWithAListenerAndCallsIt() {
      View trimButton = view.findViewById(IdResIds.trimButton);
      assertEquals(View.GONE, trimButton.getVisibility());
      // An array so the anonymous listener can set the flag from inside.
      final boolean[] clicked = {false};
      view.setOnTrimClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            clicked[0] = true;
         }
      });
      assertEquals(View.VISIBLE, trimButton.getVisibility());
      view.performTrimClick();
      assertTrue(clicked[0]);
      // Passing null hides the button again.
      view.setOnTrimClickListener(null);
      assertEquals(View.GONE, trimButton.getVisibility());
   }

   @Test
   public void playbackPausesAtTheTrimEndAndRestartsAtItsStart() {
      view.setTrimRange(10000, 20000);
      View play = view.findViewById(IdResIds.playButton);
      play.performClick();
      assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
      // 20000 is the trim end.
      view.seekTo(20000);
      // Advances the looper by 50 ms so the view's posted work runs and reaches the pause.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
      play.performClick();
      // Playing again after the pause starts from the trim start, 10000.
      assertEquals(10000, view.getCurrentPosition());
   }
}
