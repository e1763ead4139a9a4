/*
 * Start-up and navigation tests for the editor, run under Robolectric. The first test checks what
 * the application sets up, then follows the launch intent into MainActivity and the two permission
 * screens it starts in turn. The second test drives the notification screen with notifications on,
 * with them off and allowed later, and with them off and cancelled. The remaining tests click each
 * entry of the main, audio and video option screens through the shared tap helper and check the
 * intent each click starts.
 */
package com.lannoza.audiovideoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.audioedit.AudioConvertMultipleActivity;
import com.lannoza.audiovideoeditor.activity.audioedit.AudioMergeMultipleActivity;
import com.lannoza.audiovideoeditor.activity.audioedit.AudioMixMultipleActivity;
import com.lannoza.audiovideoeditor.activity.audioedit.AudioSingleActivity;
import com.lannoza.audiovideoeditor.activity.videoedit.AudioExtractor;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoAudioChanger;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoCompressor;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoConverter;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoCropper;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoGifConverter;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoGrabFrame;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoMerger;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoRotateAndFlip;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoSpeed;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoTranscoder;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoTrimmer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: the app's folders, the main screen and the two permissions it asks for. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
   private final Application app = RuntimeEnvironment.getApplication();

   @Test
   public void theAppStartsOnTheMainScreenAndAsksForMediaThenNotifications() throws Exception {
      assertTrue(app instanceof MyApp);
      // The app's own folder is a hidden directory inside the private files directory.
      assertEquals(new File(app.getFilesDir(), ".vidaudeditor"), MyApp.appDir);
      assertNotNull(MyApp.resourceHelper);
      assertEquals("", MyApp.bannerAdId);
      // Unfinished trims are dropped at the next start.
      File part = new File(MyApp.trimDir, "part.mp4");
      // Both calls must return true, so trimDir must not exist yet; mkdirs returns false for a
      // directory that is already there.
      assertTrue(part.getParentFile().mkdirs() && part.createNewFile());
      // Running onCreate a second time repeats the start-up work, which is where the leftover trim
      // folder gets removed.
      app.onCreate();
      assertFalse(MyApp.trimDir.exists());

      // The launcher intent comes from the manifest, so this checks which activity the app opens
      // on.
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
      // setup() carries the screen through create, start and resume, and MainActivity starts the
      // media permission request during that pass.
      MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
      assertEquals("Audio Video Editor", main.getToolbar().getTitle().toString());
      ShadowActivity.IntentForResult media = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(PermissionsRequestActivity.class.getName(), media.intent.getComponent().getClassName());
      assertArrayEquals(PermissionsRequestActivity.requiredPermissions, media.intent.getStringArrayExtra("permissions"));
      // The permission screen gets two explanation messages.
      assertEquals(2, media.intent.getStringArrayExtra("messages").length);
      // Granted or not, the notification permission is asked next.
      shadowOf(main).receiveResult(media.intent, Activity.RESULT_CANCELED, null);
      assertEquals(PostNotificationGrantPermissionActivity.class.getName(),
            shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
   }

   @Test
   public void theNotificationScreenAsksOnlyWhileNotificationsAreOff() {
      // Robolectric's shadow of this manager lets each case below switch notifications on or off.
      NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      // Notifications start out enabled here, so the screen finishes with RESULT_OK and shows no
      // dialog.
      PostNotificationGrantPermissionActivity on = Robolectric.buildActivity(PostNotificationGrantPermissionActivity.class).setup().get();
      assertTrue(on.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(on).getResultCode());

      shadowOf(nm).setNotificationsEnabled(false);
      ActivityController<PostNotificationGrantPermissionActivity> off = Robolectric.buildActivity(PostNotificationGrantPermissionActivity.class).setup();
      // With notifications off, the screen shows an appcompat AlertDialog, and its title is read
      // through appcompat's alertTitle id.
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Allow notifications", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // Draining the main looper runs the work the click posted, including the permission request.
      shadowOf(Looper.getMainLooper()).idle();
      // The prompt is up and the dialog stays for another try.
      assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
            shadowOf(off.get()).getLastRequestedPermission().requestedPermissions);
      assertTrue(dialog.isShowing());
      assertFalse(off.get().isFinishing());
      // Allowed (here: notifications turned on) while the screen was paused under the prompt.
      shadowOf(nm).setNotificationsEnabled(true);
      // Pausing and then resuming stands in for coming back from the system prompt; the resume is
      // when the screen checks notifications again and closes.
      off.pause().resume();
      assertTrue(off.get().isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(off.get()).getResultCode());

      shadowOf(nm).setNotificationsEnabled(false);
      PostNotificationGrantPermissionActivity cancelled = Robolectric.buildActivity(PostNotificationGrantPermissionActivity.class).setup().get();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(cancelled.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
   }

   @Test
   public void theMainScreenOpensTheAudioAndTheVideoTools() {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      // Drops the permission requests started during setup, so that tap returns only the intent of
      // its own click.
      shadowOf(main).clearNextStartedActivities();
      assertEquals(AudioOptionsActivity.class.getName(), tap(main, R.id.audio_tools).getComponent().getClassName());
      assertEquals(VideoOptionsActivity.class.getName(), tap(main, R.id.video_tools).getComponent().getClassName());
   }

   @Test
   public void eachAudioEntryOpensItsScreen() {
      AudioOptionsActivity options = Robolectric.buildActivity(AudioOptionsActivity.class).setup().get();
      assertEquals("Audio tools", options.getToolbar().getTitle().toString());
      assertEquals(AudioSingleActivity.class.getName(), tap(options, R.id.single).getComponent().getClassName());
      Class<?>[] screens = {AudioConvertMultipleActivity.class, AudioMergeMultipleActivity.class, AudioMixMultipleActivity.class};
      int[] ids = {R.id.multiple, R.id.merge, R.id.mix};
      // Entry i starts its screen with ARG_MULTIPLE_TYPE set to i + 1, so multiple gives 1, merge
      // gives 2 and mix gives 3.
      for (int i = 0; i < 3; i++) {
         Intent started = tap(options, ids[i]);
         assertEquals(screens[i].getName(), started.getComponent().getClassName());
         assertEquals(i + 1, started.getIntExtra("ARG_MULTIPLE_TYPE", 0));
      }
   }

   /** Each entry opens the picker for its tool; only the merger picks several videos; the trim entry's id is unlisted. */
   @Test
   public void eachVideoEntryOpensThePickerForItsTool() {
      // Each video entry starts MediaPickActivity and passes its tool class in ARG_TARGET_CLASS,
      // rather than opening the tool itself.
      VideoOptionsActivity options = Robolectric.buildActivity(VideoOptionsActivity.class).setup().get();
      assertEquals("Video tools", options.getToolbar().getTitle().toString());
      // The ids and the tool classes are parallel arrays, so index i of one pairs with index i of
      // the other.
      int[] ids = {R.id.trim_video, R.id.compressor, R.id.converter, R.id.transcode, R.id.convert_to_gif, R.id.merger,
            R.id.audio_changer, R.id.rotate, R.id.crop, R.id.slow_motion, R.id.extract_audio, R.id.grab_frame};
      Class<?>[] tools = {VideoTrimmer.class, VideoCompressor.class, VideoConverter.class, VideoTranscoder.class,
            VideoGifConverter.class, VideoMerger.class, VideoAudioChanger.class, VideoRotateAndFlip.class, VideoCropper.class,
            VideoSpeed.class, AudioExtractor.class, VideoGrabFrame.class};
      for (int i = 0; i < ids.length; i++) {
         Intent picker = tap(options, ids[i]);
         assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
         assertEquals(tools[i], picker.getSerializableExtra("ARG_TARGET_CLASS"));
         // Of the twelve entries, only R.id.merger sets ARG_MULTI_SELECT to true.
         assertEquals(ids[i] == R.id.merger, picker.getBooleanExtra("ARG_MULTI_SELECT", false));
      }
   }

   /**
    * Clicks a view, drains the main looper so the posted click work runs, and returns the next
    * started intent, or null if the click started nothing.
    */
   private static Intent tap(Activity screen, int id) {
      screen.findViewById(id).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      return shadowOf(screen).getNextStartedActivity();
   }
}
