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

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import ffmpeg.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterFragmentTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void convertsToWavAndPostsPath() throws Exception {
      File mp3 = TestMedia.sine(tmp.getRoot(), 12);
      FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      final Message[] got = {null};
      Handler handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            got[0] = Message.obtain(msg);
         }
      };
      AudioConverterFragment fragment = AudioConverterFragment.newInstance(activity.getSupportFragmentManager(), mp3.getPath(),
            Message.obtain(handler));
      long end = System.currentTimeMillis() + 20000;
      while (got[0] == null && System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(50);
      }
      assertNotNull(got[0]);
      assertEquals(120, got[0].what);
      File wav = new File((String) got[0].obj);
      assertEquals(activity.getDir("cuttertmp", Context.MODE_PRIVATE), wav.getParentFile());
      byte[] head = new byte[12];
      try (FileInputStream in = new FileInputStream(wav)) {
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
      shadowOf(Looper.getMainLooper()).idle();
      assertNotNull(got[0]);
      assertEquals(7, got[0].what);
      assertEquals(null, got[0].obj);
      assertEquals(activity.getString(converter.StringIds.fileNotFound), ShadowToast.getTextOfLatestToast());
      assertFalse(fragment.isAdded());
   }
}
