package ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.export.ResourceIds;
import app.main.MainToolbarActivity;
import app.transfer.TaskInfo;

/**
 * Drives the app's tools as a person and Android would under Robolectric: the main looper, a screen's texts,
 * a video tool opened on a clip, the save dialog and the queue the tool starts.
 */
public final class TestTools {

   private TestTools() {
   }

   public static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   public static String text(Activity a, int id) {
      return ((TextView) a.findViewById(id)).getText().toString();
   }

   public static String text(Dialog d, int id) {
      return ((TextView) d.findViewById(id)).getText().toString();
   }

   /** Idles the main looper, where the app's work reports, until done (at most a minute). */
   public static void idleUntil(BooleanSupplier done) throws InterruptedException {
      long deadline = System.currentTimeMillis() + 60_000;
      while (!done.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < deadline);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
         Thread.sleep(20);
      }
      idle();
   }

   /** Opens a video tool on the clip as the picker does (a path without scheme) and waits for the probe. */
   public static <T extends MainToolbarActivity> T open(Class<T> cls, File clip) throws Exception {
      T tool = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
            .setData(Uri.parse(clip.getPath()))).setup().get();
      EnVideoView video = tool.findViewById(R.id.layout_surface_view);
      idleUntil(() -> video.getTotalDuration() > 0);
      assertEquals(clip.getName().replaceFirst("\\.[^.]*$", ""), tool.getToolbar().getTitle().toString());
      return tool;
   }

   /** Taps the tool's save button, then as {@link #save(Activity, String)}. */
   public static TaskInfo save(Activity tool, int button, String title) throws Exception {
      tool.findViewById(button).performClick();
      return save(tool, title);
   }

   /** Answers the save dialog with a title and runs the queue the tool started: one task, which succeeds. */
   public static TaskInfo save(Activity tool, String title) throws Exception {
      return save(tool, title, TaskInfo.Status.SUCCESS);
   }

   public static TaskInfo save(Activity tool, String title, TaskInfo.Status status) throws Exception {
      answerSaveDialog(tool, title);
      List<TaskInfo> all = runQueue(tool);
      assertEquals(1, all.size());
      assertEquals(status, all.get(0).status);
      return all.get(0);
   }

   /** Turns on the meta tags in the tool's save dialog, enters the title and taps save. */
   public static void answerSaveDialog(Activity tool, String title) {
      idle();
      Dialog dialog = ((DialogFragment) tool.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      dialog.findViewById(ResourceIds.metaToggle).performClick();
      ((EditText) dialog.findViewById(ResourceIds.titleEdit)).setText(title);
      dialog.findViewById(ResourceIds.saveButton).performClick();
   }

   /**
    * The finishing tool has started the queue screen: starts it, then the service it started (as Android would),
    * and idles until the service stops. Returns the tasks as the service last reported them.
    */
   public static List<TaskInfo> runQueue(Activity tool) throws Exception {
      idle();
      assertTrue(tool.isFinishing());
      Intent queue = shadowOf(tool).getNextStartedActivity();
      assertEquals(MultiConvertActivity.class.getName(), queue.getComponent().getClassName());
      Robolectric.buildActivity(MultiConvertActivity.class, queue).setup();
      final List<TaskInfo>[] all = new List[1];
      MultiConvertService.ConvertListener done = new MultiConvertService.ConvertListener() {
         public void onQueued(List<TaskInfo> tasks) {}
         public void onCommandAdvanced(TaskInfo prev, TaskInfo next) {}
         public void onCommandStarted(TaskInfo command) {}
         public void onProgress(TaskInfo command, int progress) {}
         public void onCommandFinished(TaskInfo cmd) {}
         public void onCommandUpdated(TaskInfo command) {}
         public void onCommandsAdded(List<TaskInfo> added) {}
         public void onServiceFailed(Exception e, List<TaskInfo> tasks) { all[0] = tasks; }
         public void onCommandFailed(TaskInfo cmd) {}
      };
      MultiConvertService.addListener(done);
      Robolectric.buildService(MultiConvertService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
            .create().startCommand(0, 1);
      idleUntil(() -> !MultiConvertService.isServiceRunning());
      MultiConvertService.removeListener(done);
      return all[0];
   }
}
