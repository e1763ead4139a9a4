/*
 * Runs AudioConverterFragment on real ffmpeg with generated mp3 input and checks how the result
 * comes back. Each test passes a Message aimed at a main-looper handler that keeps a copy of what
 * it receives. Conversion runs off the main thread, so the tests poll for up to 20 seconds, idling
 * the main looper between short sleeps. Successful results arrive with what 120 and the WAV path
 * in obj; a missing input returns the caller's message unchanged.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ffmpeg.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterFragmentTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void convertsToWavAndPostsPath() throws Exception {
      // A 12-second sine mp3 in the temporary folder.
      File mp3 = TestMedia.sine(tmp.getRoot(), 12);
      FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      final Message[] got = {null};
      Handler handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the delivered message once handleMessage
            // returns.
            got[0] = Message.obtain(msg);
         }
      };
      AudioConverterFragment fragment = AudioConverterFragment.newInstance(activity.getSupportFragmentManager(), mp3.getPath(),
            Message.obtain(handler));
      // Each pass runs any posted messages and then sleeps, so the worker can progress; the
      // deadline stops the test from hanging if nothing arrives.
      long end = System.currentTimeMillis() + 20000;
      while (got[0] == null && System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(50);
      }
      assertNotNull(got[0]);
      assertEquals(120, got[0].what);
      File wav = new File((String) got[0].obj);
      // The WAV goes into the app's private cuttertmp directory.
      assertEquals(activity.getDir("cuttertmp", Context.MODE_PRIVATE), wav.getParentFile());
      byte[] head = new byte[12];
      try (FileInputStream in = new FileInputStream(wav)) {
         // Bytes 0–3 of a WAV file are RIFF and bytes 8–11 are WAVE; bytes 4–7 hold a size and are
         // not checked.
         assertEquals(12, in.read(head));
      }
      assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
      assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
      // 12 s of 44.1 kHz 16-bit stereo.
      assertTrue(Math.abs(wav.length() - 12 * 44100 * 4) < 44100);
      // The dialog is gone once the result is posted.
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(fragment.isAdded());
   }

   /** A rotation while ffmpeg still waits for its input keeps the dialog, and the path still comes back. */
   @Test
   public void rotationKeepsTheRunningConversion() throws Exception {
      File mp3 = TestMedia.sine(tmp.getRoot(), 2);
      File pipe = new File(tmp.getRoot(), "pipe.mp3");
      // mkfifo creates a named pipe; ffmpeg blocks opening it until a writer appears, which holds
      // the conversion while the activity is recreated.
      TestMedia.run("mkfifo", pipe.getPath());
      ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
      final Message[] got = {null};
      Handler handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            got[0] = Message.obtain(msg);
         }
      };
      AudioConverterFragment.newInstance(controller.get().getSupportFragmentManager(), pipe.getPath(), Message.obtain(handler));
      // Lets the fragment transaction commit and the conversion start before the rotation.
      shadowOf(Looper.getMainLooper()).idle();
      controller.recreate();
      shadowOf(Looper.getMainLooper()).idle();
      // After recreate, the dialog is looked up by its tag in the new activity's fragment manager.
      Fragment dialog = controller.get().getSupportFragmentManager().findFragmentByTag("AudioConverter");
      // shown is recorded before the pipe is written, while ffmpeg still waits, and asserted only
      // after the loop, so the pipe is always fed and the worker released even if the dialog is
      // missing.
      boolean shown = dialog != null && dialog.isAdded();
      // Opening the pipe for writing releases ffmpeg, and closing it after the copy gives ffmpeg
      // end of input.
      try (FileOutputStream out = new FileOutputStream(pipe)) {
         Files.copy(mp3.toPath(), out);
      }
      long end = System.currentTimeMillis() + 20000;
      while (got[0] == null && System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(50);
      }
      assertTrue(shown);
      assertNotNull(got[0]);
      assertEquals(120, got[0].what);
      // Expected size is 2 × 44100 × 4 = 352800 bytes, with a tolerance of 44100 bytes, a quarter
      // second of this format.
      assertTrue(Math.abs(new File((String) got[0].obj).length() - 2 * 44100 * 4) < 44100);
   }

   @Test
   public void missingInputClosesWithTheMessageUnchanged() throws Exception {
      FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      final Message[] got = {null};
      Handler handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            got[0] = Message.obtain(msg);
         }
      };
      AudioConverterFragment fragment = AudioConverterFragment.newInstance(activity.getSupportFragmentManager(),
            new File(tmp.getRoot(), "missing.mp3").getPath(), Message.obtain(handler, 7));
      // A single idle is expected to be enough here, with no polling for ffmpeg.
      shadowOf(Looper.getMainLooper()).idle();
      assertNotNull(got[0]);
      assertEquals(7, got[0].what);
      assertEquals(null, got[0].obj);
      // The toast shows the fileNotFound string.
      assertEquals(activity.getString(converter.StringIds.fileNotFound), ShadowToast.getTextOfLatestToast());
      assertFalse(fragment.isAdded());
   }
}
