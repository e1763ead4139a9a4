package com.lannoza.audiovideoeditor.activity.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.cropimage.CropImageView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.export.ResourceIds;
import app.transfer.TaskInfo;

/** Crop, grab frames and the frame gallery as a person uses them, on a 640x360 clip made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class CropGrabFramesTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   private File clip;

   @Before
   public void makeClip() throws Exception {
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      clip = new File(tmp.getRoot(), "street.mp4");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=640x360:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest", clip.getPath());
   }

   /** A test pattern has no face: the box is centred, 4/5 of the short side; 1:1 square, 16:9 wide. */
   @Test
   public void cropSavesTheSquareBoxAsAnMp4OfItsSize() throws Exception {
      VideoCropper cropper = Robolectric.buildActivity(VideoCropper.class,
            new Intent(app, VideoCropper.class).setData(Uri.parse(clip.getPath()))).setup().get();
      idleUntil(() -> cropper.selectedFaceView != null);
      CropImageView image = cropper.findViewById(R.id.image);
      assertNotNull(image.getDrawable());
      assertEquals(640, cropper.bitmap.getWidth());
      assertEquals(new Rect(176, 36, 464, 324), cropper.selectedFaceView.getCropRect());

      cropper.findViewById(R.id.sixteen_nine_aspect).performClick();
      idleUntil(() -> cropper.selectedFaceView.getCropRect().height() != 288);
      assertEquals(new Rect(176, 99, 464, 261), cropper.selectedFaceView.getCropRect());
      cropper.findViewById(R.id.one_one_aspect).performClick();
      idleUntil(() -> cropper.selectedFaceView.getCropRect().height() == 288);

      cropper.findViewById(R.id.crop_save).performClick();
      TaskInfo task = save(cropper, "Square");
      List<String> args = Arrays.asList(task.request.getArguments());
      assertEquals("crop=288:288:176:36[v]", args.get(args.indexOf("-filter:v") + 1));
      String out = probe(task.path);
      assertTrue(out, out.contains("codec_name=h264\nwidth=288\nheight=288"));
   }

   private TaskInfo save(Activity tool, String title) throws Exception {
      idle();
      Dialog dialog = ((DialogFragment) tool.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      dialog.findViewById(ResourceIds.metaToggle).performClick();
      ((EditText) dialog.findViewById(ResourceIds.titleEdit)).setText(title);
      dialog.findViewById(ResourceIds.saveButton).performClick();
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
      Robolectric.buildService(MultiConvertService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
      idleUntil(() -> !MultiConvertService.isServiceRunning());
      MultiConvertService.removeListener(done);
      assertEquals(1, all[0].size());
      assertEquals(TaskInfo.Status2.SUCCESS, all[0].get(0).status);
      return all[0].get(0);
   }

   private static String probe(String path) throws Exception {
      return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration:format_tags=title",
            "-of", "default=nw=1", path);
   }

   private static String run(String... cmd) throws Exception {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(out, 0, p.waitFor());
      return out;
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static void idleUntil(BooleanSupplier done) throws InterruptedException {
      long deadline = System.currentTimeMillis() + 60_000;
      while (!done.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < deadline);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
         Thread.sleep(20);
      }
      idle();
   }
}
