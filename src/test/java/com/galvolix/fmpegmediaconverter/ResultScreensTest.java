/*
 * Drives the conversion report screen under Robolectric by building it for one successful task
 * whose output is a real media file, then clicking that row's buttons and reading the intents the
 * report starts. The first test registers a share target in the shadow package manager so the open
 * button's chooser can resolve. It then turns on activity checking so the retry button's playback
 * intent falls back to the app's own player. The second test makes a GIF with the ffmpeg command
 * line and follows it into the GIF player and on to the view intent that player sends.
 */
package com.galvolix.fmpegmediaconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.GifPlayerActivity;
import com.galvolix.videoplayer.player.VideoPlayer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resourceids.MiscIds;
import app.transfer.TaskInfo;
import ffmpeg.TestMedia;
import ffmpeg.TestTools;

/**
 * The report screen's row buttons ("open" shares, "retry" opens) and the GIF player they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
   /**
    * Gives each test a fresh directory for its generated media, deleted when the test ends.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();

   @Test
   public void reportSharesThroughAChooserAndPlaysAVideo() throws Exception {
      ConvertReportActivity report = report(TestMedia.clip(tmp.getRoot()));
      View row = ((RecyclerView) report.findViewById(MiscIds.resultList)).getChildAt(0);
      // Another app on the device takes shared files.
      ComponentName target = new ComponentName("org.example.share", "org.example.share.Send");
      // The filter matches ACTION_SEND for any MIME type; CATEGORY_DEFAULT is declared because
      // implicit intents passed to startActivity only match filters that carry it.
      IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
      send.addCategory(Intent.CATEGORY_DEFAULT);
      send.addDataType("*/*");
      // The activity is added first because the shadow package manager attaches filters only to
      // activities it already knows, which is why the test method declares a checked exception.
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, send);

      row.findViewById(MiscIds.openButtonId).performClick();
      // getNextStartedActivity pops recorded starts in order, so the chooser has to be read before
      // the retry click records another one.
      Intent chooser = shadowOf(report).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      // The share intent sits inside the chooser's EXTRA_INTENT; only the scheme and authority of
      // its stream are compared, so the file part of the content URI may vary.
      Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content://" + app.getPackageName() + ".fileprovider", stream.getScheme() + "://" + stream.getAuthority());

      // No app plays video here, so the chooser cannot start and the app's own player opens.
      shadowOf(Looper.getMainLooper()).idle();
      // With checking on, starting an intent that nothing resolves throws instead of silently
      // succeeding, which is the condition the retry path reacts to.
      shadowOf(app).checkActivities(true);
      row.findViewById(MiscIds.retryButtonId).performClick();
      assertEquals(VideoPlayer.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
      // Lets the click debouncer's reset run: its flag is static and outlives this test.
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void gifOpensInThePlayerWhichFallsBackToAViewerOnTheHost() throws Exception {
      File gif = new File(tmp.getRoot(), "clip.gif");
      // The output format follows from the .gif extension: a one-second 64x48 test pattern at 5
      // fps; asserting exit code 0 makes a missing ffmpeg fail here rather than later.
      assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
            "testsrc=duration=1:size=64x48:rate=5", gif.getPath()).inheritIO().start().waitFor());
      ConvertReportActivity report = report(gif);
      ((RecyclerView) report.findViewById(MiscIds.resultList)).getChildAt(0).findViewById(MiscIds.retryButtonId).performClick();
      Intent play = shadowOf(report).getNextStartedActivity();
      assertEquals(GifPlayerActivity.class.getName(), play.getComponent().getClassName());

      // The GIF decoder is an Android-only native library: the player hands the file on and closes.
      GifPlayerActivity player = Robolectric.buildActivity(GifPlayerActivity.class, play).setup().get();
      // The player finishes itself after handing the file on, so the looper is idled until
      // isFinishing turns true before the started intent is read.
      TestTools.idleUntil(player::isFinishing);
      Intent view = shadowOf(player).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      // The handed-on intent must carry a content URI rather than a file URI, and any image MIME
      // type is accepted.
      assertEquals("content", view.getData().getScheme());
      assertTrue(view.getType().startsWith("image/"));
   }

   /**
    * Builds a report for a single task pointing at the given file; the status is set before
    * createIntent so the intent is built from a finished task.
    */
   private ConvertReportActivity report(File result) {
      TaskInfo task = TaskInfo.create(null, result.getPath(), 1000);
      task.status = TaskInfo.Status.SUCCESS;
      return Robolectric.buildActivity(ConvertReportActivity.class,
            ConvertReportActivity.createIntent(app, new TaskInfo[]{task}, null)).setup().get();
   }
}
