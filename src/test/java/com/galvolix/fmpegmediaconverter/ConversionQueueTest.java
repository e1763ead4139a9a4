/*
 * Drives MultiConvertService end to end. Each test builds its commands with
 * MultiConvertActivity.ProcessBuilder and starts either the queue screen or only the service
 * intent. It then creates the service from the recorded start and idles until isServiceRunning
 * turns false. The Recorder listener keeps the highest progress, the running task and the final
 * task list. Some tests run the real ffmpeg on a generated clip; others set the "ffmpeg.path"
 * property to a shell script that always exits 1, and the @After method clears it. Storage
 * permissions are granted before each test.
 */
package com.galvolix.fmpegmediaconverter;

import static ffmpeg.TestTools.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Vibrator;

import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.transfer.TaskInfo;
import ffmpeg.FFmpegCommand;
import ffmpeg.TestMedia;

/**
 * The queue as the tools use it: the queue screen starts MultiConvertService (the test creates the
 * service from the recorded intent, as Android would) and the main looper is idled until the run
 * ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionQueueTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * Registered only after the start request, through the service's static addListener.
    */
   private final Recorder recorder = new Recorder();
   /** The folder under the public media folders that the tools name. */
   private static final String FOLDER = "Audio Video Editor";

   @Before
   public void grantStorage() {
      // Granted up front so no run stops to ask for them.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
   }

   @After
   public void realFfmpeg() {
      // The property is process-wide, so it is cleared to keep later tests on the real ffmpeg.
      System.clearProperty("ffmpeg.path");
   }

   @Test
   public void twoCommandsSucceedAndTheFinishNotificationOpensTheReport() throws Exception {
      File clip = TestMedia.clip(tmp.getRoot());
      String mp3 = tmp.getRoot() + "/out.mp3";
      String gif = tmp.getRoot() + "/out.gif";
      // -re keeps ffmpeg at real speed, so status lines come while the command runs.
      MultiConvertActivity queue = startQueue(MultiConvertActivity.ProcessBuilder.create()
            .addProcess(command(mp3, "-re", "-i", clip.getPath(), "-t", "2", "-vn", "-acodec", "libmp3lame"), mp3, 2000, FOLDER)
            .addProcess(command(gif, "-i", clip.getPath(), "-t", "2", "-vf", "fps=10,scale=160:-1"), gif, 2000, FOLDER));
      runService();

      // A positive percent shows that progress arrived while the commands ran.
      assertTrue(recorder.percent > 0);
      assertEquals(2, recorder.all.size());
      for (TaskInfo task : recorder.all) {
         assertEquals(TaskInfo.Status.SUCCESS, task.status);
         assertTrue(new File(task.path).length() > 0);
      }
      // The queue screen moves on to the report (the interstitial got no fill).
      Intent report = shadowOf(queue).getNextStartedActivity();
      assertEquals(ConvertReportActivity.class.getName(), report.getComponent().getClassName());
      assertTrue(queue.isFinishing());

      // Id 1 is the finish notification. Its content intent carries an activity stack, and the
      // last intent is the top screen, the report.
      Notification finished = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
      List<Intent> stack = List.of(shadowOf(finished.contentIntent).getSavedIntents());
      ConvertReportActivity reportScreen = Robolectric.buildActivity(ConvertReportActivity.class,
            stack.get(stack.size() - 1)).setup().get();
      RecyclerView rows = reportScreen.findViewById(MiscIds.resultList);
      // The report lists one row per command, two here.
      assertEquals(2, rows.getAdapter().getItemCount());
   }

   @Test
   public void cancelKillsFfmpegAndDeletesTheOutput() throws Exception {
      String path = tmp.getRoot() + "/long.mp4";
      MultiConvertActivity queue = startQueue(MultiConvertActivity.ProcessBuilder.create().addProcess(
            command(path, "-re", "-f", "lavfi", "-i", "testsrc=duration=60", "-c:v", "libx264"), path, 60000, FOLDER));
      ServiceController<MultiConvertService> service = startService();
      // Waits for the first progress, so the output file already exists.
      idleUntil(() -> recorder.percent > 0);
      // The output was moved into the public Movies folder that the media store gave.
      String out = recorder.running.path;
      assertTrue(new File(out).exists());

      // During a run this button requests cancelling; the start it records is delivered to the
      // service as start id 2.
      queue.findViewById(MiscIds.convertButton).performClick();
      service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
      idleUntil(() -> !MultiConvertService.isServiceRunning());

      assertEquals(TaskInfo.Status.CANCEL, recorder.all.get(0).status);
      assertFalse(new File(out).exists());
      // No remaining process has the output path on its command line, so ffmpeg was killed.
      assertFalse(ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("").contains(out)));
   }

   /** Cancel all between one command's end and the next start still ends the run. */
   @Test
   public void cancelAllAfterTheCommandEndedStillEndsTheRun() throws Exception {
      // An empty body makes the script exit 1 at once, so the command fails.
      System.setProperty("ffmpeg.path", fakeFfmpeg(""));
      String out = tmp.getRoot() + "/a.mp3";
      // Cleanup off means no completion sound, as while the queue screen is visible.
      MultiConvertService.setCleanupEnabled(false);
      startWithoutScreen(MultiConvertActivity.ProcessBuilder.create().addProcess(command(out), out, 1000, FOLDER));
      ServiceController<MultiConvertService> service = startService();
      TaskInfo task = (TaskInfo) MultiConvertService.getAllCommands().get(0);
      // Polls in real time for the task to be marked FAIL; the 30-second deadline turns a hang
      // into a failure.
      long deadline = System.currentTimeMillis() + 30_000;
      while (task.status != TaskInfo.Status.FAIL) {
         assertTrue(System.currentTimeMillis() < deadline);
         Thread.sleep(10);
      }
      // Cancel all arrives after the only command has already failed; the test passes only if the
      // service then stops.
      service.withIntent(new Intent(app, MultiConvertService.class)
            .setAction("MultiConvertService.ACTION_CANCEL_ALL")).startCommand(0, 2);
      idleUntil(() -> !MultiConvertService.isServiceRunning());
   }

   @Test
   public void noSpaceLeftEndsAsTheNoSpaceFailure() throws Exception {
      // The script prints ffmpeg's no-space error line before exiting 1, and the service maps that
      // output to NO_LEFT_SPACE_ERROR.
      System.setProperty("ffmpeg.path", fakeFfmpeg("echo 'av_interleaved_write_frame(): No space left on device'"));
      String out = tmp.getRoot() + "/full.mp4";
      startWithoutScreen(MultiConvertActivity.ProcessBuilder.create().addProcess(command(out), out, 1000, FOLDER));
      // Nobody watches the queue, so the run ends with the completion sound and a vibration.
      MultiConvertService.setCleanupEnabled(true);
      // Every source gets a 300 ms media info, so the shadow player can play the completion sound.
      ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
      runService();

      assertEquals(TaskInfo.Status.NO_LEFT_SPACE_ERROR, recorder.all.get(0).status);
      // The completion vibration lasts 500 ms.
      assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
   }

   @Test
   public void moreThanTenCommandsAreRefused() throws Exception {
      System.setProperty("ffmpeg.path", fakeFfmpeg(""));
      MultiConvertActivity.ProcessBuilder eleven = MultiConvertActivity.ProcessBuilder.create();
      for (int i = 0; i < 11; i++) {
         String out = tmp.getRoot() + "/" + i + ".mp3";
         eleven.addProcess(command(out), out, 1000, FOLDER);
      }
      // As while the queue screen is visible: no completion sound.
      MultiConvertService.setCleanupEnabled(false);
      startWithoutScreen(eleven);
      runService();

      assertEquals(app.getString(StringIds.commandLimitReached, 10), ShadowToast.getTextOfLatestToast());
      // Only the first 10 of the 11 commands are queued, and the toast names the limit of 10.
      assertEquals(10, recorder.all.size());
   }

   private static FFmpegCommand command(String out, String... args) {
      return new FFmpegCommand.FfmpegCommandBuilder().reset().addArgs(args).setOutput(out, true).build();
   }

   private MultiConvertActivity startQueue(MultiConvertActivity.ProcessBuilder processes) {
      MultiConvertActivity queue = Robolectric.buildActivity(MultiConvertActivity.class, MultiConvertActivity.createIntent(
            app, null, R.mipmap.ic_launcher, "banner-id", "interstitial-id", processes)).setup().get();
      MultiConvertService.addListener(recorder);
      return queue;
   }

   private void startWithoutScreen(MultiConvertActivity.ProcessBuilder processes) {
      // The extras come from the same createIntent the screen uses, with no ad ids, so the service
      // gets the bundle it would get from the screen.
      Intent extras = MultiConvertActivity.createIntent(app, null, R.mipmap.ic_launcher, null, null, processes);
      app.startService(MultiConvertService.buildConvertIntent(app, extras.getExtras()));
      MultiConvertService.addListener(recorder);
   }

   private ServiceController<MultiConvertService> startService() {
      // The service is created from the recorded start intent and receives it as start id 1.
      return Robolectric.buildService(MultiConvertService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
   }

   private void runService() throws InterruptedException {
      startService();
      idleUntil(() -> !MultiConvertService.isServiceRunning());
   }

   private String fakeFfmpeg(String body) throws Exception {
      File script = tmp.newFile("ffmpeg.sh");
      // Every fake run ends with exit status 1, after whatever the body prints.
      Files.writeString(script.toPath(), "#!/bin/sh\n" + body + "\nexit 1\n");
      assertTrue(script.setExecutable(true));
      return script.getPath();
   }

   private static class Recorder implements MultiConvertService.ConvertListener {
      int percent;
      TaskInfo running;
      /**
       * Filled only by onServiceFailed; the tests read the final task list from it whether the run
       * succeeded or not.
       */
      List<TaskInfo> all;

      public void onQueued(List<TaskInfo> all) {}
      public void onCommandAdvanced(TaskInfo prevCommand, TaskInfo nextCommand) {}
      public void onCommandStarted(TaskInfo command) {}
      /**
       * Keeps the highest progress seen, so a later lower report cannot hide that progress
       * arrived.
       */
      public void onProgress(TaskInfo command, int progress) { running = command; percent = Math.max(percent, progress); }
      public void onCommandFinished(TaskInfo cmd) {}
      public void onCommandUpdated(TaskInfo command) {}
      public void onCommandsAdded(List<TaskInfo> added) {}
      public void onServiceFailed(Exception e, List<TaskInfo> all) { this.all = all; }
      public void onCommandFailed(TaskInfo cmd) {}
   }
}
