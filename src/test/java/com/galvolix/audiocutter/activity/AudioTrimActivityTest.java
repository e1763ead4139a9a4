/*
 * Robolectric tests that run the trim screen end to end. The first test builds its intent from a
 * trim bundle, clicks trim, and pumps the main looper until the activity finishes. It then checks
 * the returned range and measures the written file with ffprobe. The second test passes a file
 * that is not audio and checks that the screen stays open, the button is enabled again and a
 * failure toast is shown. Both tests stub the media player so that every source reports 12000 ms.
 */
package com.galvolix.audiocutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannoza.audiovideoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import app.effects.AudioTrimIntent;
import ffmpeg.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimActivityTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void trimsTheGivenRangeIntoTheSaveDir() throws Exception {
      // The shadow player answers 12000 ms for any data source, so the activity learns the length
      // without decoding anything.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
      // A real file that ffmpeg will cut; the 12 passed here agrees with the 12000 ms the shadow
      // player reports.
      File mp3 = TestMedia.sine(tmp.getRoot(), 12);
      File saveDir = new File(tmp.getRoot(), "trim");
      // Start 2000 and end 10000 should come back as start 2000 and duration 10000 - 2000 = 8000
      // ms, which the asserts below allow to be off by up to 50 ms.
      Intent intent = AudioTrimIntent.fromBundle(AudioTrimIntent.AudioTrimBuilder.create()
            .setSaveDir(saveDir.getPath()).setStartOffset(2000).setEndOffset(10000).getArgs())
            .createIntent(RuntimeEnvironment.getApplication(), mp3.getPath(), 12000);
      Activity activity = Robolectric.buildActivity(AudioTrimActivity.class, intent).setup().get();
      // Runs the work the setup posted, so the button is ready before it is clicked.
      shadowOf(Looper.getMainLooper()).idle();

      activity.findViewById(R.id.trim_button).performClick();
      // Sleeping lets work on other threads progress, and idle delivers whatever that work posts
      // back to the main looper. The loop gives up after 20 s, and the assert on the result code
      // then reports the failure.
      long end = System.currentTimeMillis() + 20000;
      while (!activity.isFinishing() && System.currentTimeMillis() < end) {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      Intent data = shadowOf(activity).getResultIntent();
      assertEquals(2000, data.getLongExtra("EXTRA_START_POS", -1), 50);
      assertEquals(8000, data.getLongExtra("EXTRA_DURATION", -1), 50);
      File cut = new File(data.getData().getPath());
      // The cut is written directly into the save directory named in the bundle.
      assertEquals(saveDir, cut.getParentFile());

      // ffprobe prints the container duration as a single bare number of seconds. An exit code of
      // 0 and a value of 8.0 ± 0.2 show that the file was really cut, not just described in the
      // extras.
      Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "csv=p=0", cut.getPath()).start();
      String seconds = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
      assertEquals(0, probe.waitFor());
      assertEquals(8.0, Double.parseDouble(seconds), 0.2);
   }

   @Test
   public void failedCutStaysWithoutResult() throws Exception {
      ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
      // TemporaryFolder creates this as an empty file, so the cut cannot succeed despite the .mp3
      // name.
      File notAudio = tmp.newFile("notes.mp3");
      Activity activity = Robolectric.buildActivity(AudioTrimActivity.class, AudioTrimActivity.createIntent(
            RuntimeEnvironment.getApplication(), notAudio.getPath(), tmp.getRoot().getPath(), -1, -1, true))
            .setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      View trim = activity.findViewById(R.id.trim_button);
      trim.performClick();
      long end = System.currentTimeMillis() + 20000;
      // This loop waits for the button to be re-enabled rather than for the activity to finish,
      // because a failed cut leaves the screen open.
      while (!trim.isEnabled() && System.currentTimeMillis() < end) {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(trim.isEnabled());
      assertFalse(activity.isFinishing());
      assertEquals(activity.getString(R.string.trim_failed), ShadowToast.getTextOfLatestToast());
   }
}
