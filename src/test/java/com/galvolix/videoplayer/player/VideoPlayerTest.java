/*
 * Checks the video player activity under Robolectric with files made by ffmpeg: how openVideo
 * builds its intent from an activity and from the application, how the player shows a clip and
 * reacts to the video view's callbacks, the dialog for a missing or audio-only file, and the
 * double back press needed to leave. Playback is simulated by calling the listeners that the
 * shadow video view holds, so nothing is decoded.
 */
package com.galvolix.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import res.IdRes;
import res.StringRes;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /** Makes a file with ffmpeg from a lavfi source. */
   static File ffmpeg(File out, String source) throws Exception {
      // The binary comes from the ffmpeg.path system property, defaulting to /usr/bin/ffmpeg; -t 1
      // caps every source at one second, and output plus errors go to a .log file beside the
      // result for diagnosis.
      Process p = new ProcessBuilder(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg"), "-y",
            "-f", "lavfi", "-i", source, "-t", "1", out.getPath())
            .redirectErrorStream(true).redirectOutput(new File(out.getPath() + ".log")).start();
      assertEquals(0, p.waitFor());
      return out;
   }

   private VideoPlayer open(Intent intent) {
      return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
   }

   @Test
   public void openVideoPlaysTheClipUnderItsTitle() throws Exception {
      // newFile creates an empty file first; ffmpeg's -y overwrites it.
      File clip = ffmpeg(tmp.newFile("clip.mp4"), "testsrc=size=320x240:rate=10");

      Activity host = Robolectric.buildActivity(Activity.class).setup().get();
      VideoPlayer.openVideo(host, clip.getPath(), "Clip", false);
      Intent intent = shadowOf(host).getNextStartedActivity();
      // Started from an activity, the intent carries the file URI directly.
      assertEquals(Uri.fromFile(clip), intent.getData());
      // From the application, the player and the chooser start in a new task.
      for (boolean favorite : new boolean[] {false, true}) {
         // Only the new-task flag is checked here, for both values of the last argument.
         VideoPlayer.openVideo(host.getApplication(), clip.getPath(), "Clip", favorite);
         Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
         assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
      }

      VideoPlayer player = open(intent);
      assertEquals("Clip", player.getToolbar().getTitle().toString());
      EnhancedVideoView video = player.findViewById(IdRes.videoViewId);
      ShadowVideoView shadowVideo = shadowOf(video);
      assertEquals(Uri.fromFile(clip).toString(), shadowVideo.getVideoURIString());

      // Calling the prepared listener by hand stands in for the media player becoming ready, which
      // starts playback.
      shadowVideo.getOnPreparedListener().onPrepared(null);
      assertTrue(video.isPlaying());
      // The controls hide 3 s after playback starts.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
      assertTrue(player.getToolbar().getTranslationY() < 0);

      // The controls' button pauses the video.
      ViewGroup controls = (ViewGroup) ((ViewGroup) player.findViewById(IdRes.controlsContainerId)).getChildAt(0);
      ((ViewGroup) controls.getChildAt(0)).getChildAt(0).performClick();
      assertFalse(video.isPlaying());

      // Reaching the end of the clip finishes the player.
      shadowVideo.getOnCompletionListener().onCompletion(null);
      assertTrue(player.isFinishing());
   }

   @Test
   public void aFileThatIsNoPlayableVideoShowsCannotPlayAndClosingFinishes() throws Exception {
      File audio = ffmpeg(tmp.newFile("tone.wav"), "sine=frequency=440");
      // A missing file and an audio-only WAV must both end in the same cannot-play dialog.
      for (File file : new File[]{new File(tmp.getRoot(), "missing.mp4"), audio}) {
         VideoPlayer player = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
         AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
         assertTrue(dialog.isShowing());
         assertEquals(player.getString(StringRes.cannotPlay),
               ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
         // The negative button dismisses the dialog; the idle lets the resulting finish run before
         // it is checked.
         dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
         shadowOf(Looper.getMainLooper()).idle();
         assertTrue(player.isFinishing());
      }
   }

   @Test
   public void backMustBePressedTwiceToLeave() {
      VideoPlayer player = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "x.mp4"))));
      // The device has been up for more than 2 s.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      // The first press only shows the toast; the player must be finishing after the second and
      // not before.
      for (int press = 1; press <= 2; press++) {
         player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
         player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
         assertEquals(press == 2, player.isFinishing());
      }
      assertEquals(player.getString(StringRes.pressBackAgain), ShadowToast.getTextOfLatestToast());
   }
}
