/*
 * Runs the cropper, the frame grabber and the frame gallery under Robolectric on a 6 s 640x360
 * clip, checking box geometry, queued ffmpeg arguments and the files written. The cropper tests
 * open the activity, wait for face detection to place a box, then change aspect and drag with
 * synthetic touches. The grab tests stand in for the player's prepared callback and the trimmer's
 * result, then follow a grid tap into the gallery's share and save actions. makeClip must run
 * before each test.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import static ffmpeg.TestMedia.run;
import static ffmpeg.TestTools.idle;
import static ffmpeg.TestTools.idleUntil;
import static ffmpeg.TestTools.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.VideoGalleryActivity;
import com.lannoza.audiovideoeditor.cropimage.CropHighlightView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.res.IdResIds;
import app.transfer.TaskInfo;
import ffmpeg.TestMedia;

/** Crop, grab frames and the frame gallery as a person uses them, on a 640x360 clip made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class CropGrabFramesTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   private File clip;

   @Before
   public void makeClip() throws Exception {
      // Without these permissions the activities would go to the permission request screen instead
      // of their own UI.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      clip = new File(tmp.getRoot(), "street.mp4");
      run("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=640x360:rate=25",
            "-f", "lavfi", "-i", "sine=duration=6", "-c:v", "libx264", "-c:a", "aac", "-shortest", clip.getPath());
   }

   /**
    * A test pattern has no face, so the box is centred, 4/5 of the short side: 1:1 square, 16:9 wide. The square
    * dragged to the right stops at the frame's edge and is saved as an mp4 of its size.
    */
   @Test
   public void cropSavesTheMovedSquareBoxAsAnMp4OfItsSize() throws Exception {
      VideoCropper cropper = openCropper();
      assertEquals(640, cropper.bitmap.getWidth());
      assertNotNull(((ImageView) cropper.findViewById(R.id.image)).getDrawable());
      // The square is 4/5 of 360, which is 288. Centred in 640x360 that gives left (640 - 288) / 2
      // = 176 and top (360 - 288) / 2 = 36.
      assertEquals(new Rect(176, 36, 464, 324), cropper.selectedFaceView.getCropRect());
      TextView videoAspect = cropper.findViewById(R.id.txt_video_aspect);
      assertEquals("Video", videoAspect.getText().toString());
      // The Video aspect label is drawn in a typeface other than the default, marking it as the
      // current choice.
      assertNotSame(Typeface.DEFAULT, videoAspect.getTypeface());

      aspect(cropper, R.id.sixteen_nine_aspect);
      // For 16:9 the width stays 288 and the height is 288 * 9 / 16 = 162, so top = (360 - 162) /
      // 2 = 99.
      assertEquals(new Rect(176, 99, 464, 261), cropper.selectedFaceView.getCropRect());
      aspect(cropper, R.id.one_one_aspect);
      Rect box = cropper.selectedFaceView.getDrawRect();
      drag(cropper, box.centerX(), box.centerY(), 400, 0);
      // A 400 px drag from x 176 would overrun the frame, so the box stops with its right edge at
      // 640 and left = 640 - 288 = 352.
      assertEquals(new Rect(352, 36, 640, 324), cropper.selectedFaceView.getCropRect());

      cropper.findViewById(R.id.crop_save).performClick();
      TaskInfo task = save(cropper, "Square");
      List<String> args = Arrays.asList(task.request.getArguments());
      // The crop filter reads width:height:x:y, matching the moved 288x288 box at 352,36.
      assertEquals("crop=288:288:352:36[v]", args.get(args.indexOf("-filter:v") + 1));
      String out = TestMedia.probe("stream=codec_name,width,height:format_tags=title", task.path);
      // The save name becomes the file's title tag.
      assertTrue(out, out.contains("codec_name=h264\nwidth=288\nheight=288") && out.contains("TAG:title=Square"));
   }

   /** Free covers the whole frame and an edge drag changes only the width; a locked ratio grows both sides up to the frame. */
   @Test
   public void cropBoxEdgesFollowTheChosenRatio() throws Exception {
      VideoCropper cropper = openCropper();
      aspect(cropper, R.id.free_aspect);
      assertEquals(new Rect(0, 0, 640, 360), cropper.selectedFaceView.getCropRect());
      Rect box = cropper.selectedFaceView.getDrawRect();
      // Pulling the right edge 30 px inward narrows the box symmetrically, so its centre stays at
      // 320 and its height at 360.
      drag(cropper, box.right - 5, box.centerY(), -30, 0);
      Rect free = cropper.selectedFaceView.getCropRect();
      assertTrue(free.toString(), free.width() < 640 && free.height() == 360 && free.centerX() == 320);

      aspect(cropper, R.id.one_one_aspect);
      box = cropper.selectedFaceView.getDrawRect();
      drag(cropper, box.right - 5, box.centerY(), 200, 0);
      Rect square = cropper.selectedFaceView.getCropRect();
      // With 1:1 locked, widening stops when the height reaches the frame's 360. The square is
      // then 360 wide and centred: left = (640 - 360) / 2 = 140 and right = 500.
      assertEquals(new Rect(140, 0, 500, 360), square);
   }

   /** Frames 1-4.5 s, at most 10: ten JPEGs in the grid; a tap opens the gallery at that frame, which shares and saves it. */
   @Test
   public void grabbedFramesOpenInTheGalleryWhichSharesAndSaves() throws Exception {
      VideoGrabFrame grab = openGrabber();
      View videoBox = (View) grab.findViewById(R.id.layout_surface_view).getParent();
      // The video box is 16:9, and the tolerance of 1 allows for integer rounding of the height.
      assertEquals(videoBox.getWidth() * 9 / 16, videoBox.getHeight(), 1);
      ((Spinner) grab.findViewById(R.id.frame_count_spinner)).setSelection(1);
      prepared(grab);
      AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(grab.getString(R.string.grab_frame_guid_alert_title),
            ((TextView) guide.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
      guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      ShadowActivity.IntentForResult trim = shadowOf(grab).getNextStartedActivityForResult();
      // The trimmer is started with request code 11000, which this and the opt-out test both
      // expect.
      assertEquals(11000, trim.requestCode);
      shadowOf(grab).receiveResult(trim.intent, Activity.RESULT_OK,
            new Intent().putExtra("EXTRA_TRIM_START_POSITION", 1500).putExtra("EXTRA_TRIM_TIME", 3500));
      GridView grid = grab.findViewById(R.id.frames_grid_view);
      idleUntil(() -> grid.getAdapter().getCount() == 10);
      String[] names = new File(app.getFilesDir(), "GrabFrames").list();
      Arrays.sort(names);
      // Frames are numbered with three digits from 001, and sorting makes the directory listing
      // order fixed.
      assertArrayEquals(new String[] {"frame001.jpg", "frame002.jpg", "frame003.jpg", "frame004.jpg", "frame005.jpg",
            "frame006.jpg", "frame007.jpg", "frame008.jpg", "frame009.jpg", "frame010.jpg"}, names);

      grid.performItemClick(grid.getChildAt(3), 3, 3);
      Intent open = shadowOf(grab).getNextStartedActivity();
      VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, open).setup().get();
      idle();
      String frame = open.getStringArrayExtra("ARG_PHOTOS_LIST")[3];
      assertEquals(new File(frame).getName(), gallery.getToolbar().getTitle().toString());
      ViewPager pager = gallery.findViewById(R.id.pager);
      // The gallery opens on the tapped position, 3, of the ARG_PHOTOS_LIST paths.
      assertEquals(3, pager.getCurrentItem());
      idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0).findViewById(R.id.photo)).getDrawable() != null);

      shadowOf(gallery).clickMenuItem(R.id.gallery_share);
      Intent chooser = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
      assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(frame).getName()));

      // Registers the media provider, which the gallery's save goes through.
      Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
      shadowOf(gallery).clickMenuItem(R.id.gallery_save);
      idle();
      assertEquals(app.getString(R.string.grab_frame_saved_successfull), ShadowToast.getTextOfLatestToast());
      File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Audio Video Editor/Grab Video Frame").listFiles();
      assertEquals(1, saved.length);
      // The saved file is named frame_ with two digit groups of 8 and 6, and the next line checks
      // it is a byte-for-byte copy of the frame.
      assertTrue(saved[0].getName(), saved[0].getName().matches("frame_\\d{8}-\\d{6}\\.jpg"));
      assertArrayEquals(Files.readAllBytes(new File(frame).toPath()), Files.readAllBytes(saved[0].toPath()));
   }

   /** "Don't show again" is kept: the next time the trimmer opens straight away; cancelled, it leaves the first 5 s. */
   @Test
   public void guideOptOutOpensTheTrimmerStraightAway() throws Exception {
      VideoGrabFrame grab = openGrabber();
      prepared(grab);
      AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
      guide.findViewById(R.id.dont_show_again).performClick();
      guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertEquals(11000, shadowOf(grab).getNextStartedActivityForResult().requestCode);

      VideoGrabFrame again = openGrabber();
      prepared(again);
      // With the opt-out kept, the guide is not shown again, and the trimmer is requested
      // directly.
      assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
      ShadowActivity.IntentForResult trim = shadowOf(again).getNextStartedActivityForResult();
      assertEquals(11000, trim.requestCode);
      // Cancelling the trimmer grabs the first 5 s, with no limit: every frame at 25 fps.
      shadowOf(again).receiveResult(trim.intent, Activity.RESULT_CANCELED, null);
      GridView grid = again.findViewById(R.id.frames_grid_view);
      idleUntil(() -> grid.getAdapter().getCount() > 0);
      // With no trim and no limit, the first 5 s at 25 fps give 5 * 25 = 125 frames.
      assertEquals(125, grid.getAdapter().getCount());
   }

   private VideoCropper openCropper() throws Exception {
      VideoCropper cropper = Robolectric.buildActivity(VideoCropper.class,
            new Intent(app, VideoCropper.class).setData(Uri.parse(clip.getPath()))).setup().get();
      // selectedFaceView is set once the first frame is loaded and the box is placed, so the test
      // waits for it.
      idleUntil(() -> cropper.selectedFaceView != null);
      return cropper;
   }

   /** Taps an aspect button and waits for the new box that face detection places. */
   private static void aspect(VideoCropper cropper, int button) throws Exception {
      CropHighlightView before = cropper.selectedFaceView;
      cropper.findViewById(button).performClick();
      // Each aspect change replaces selectedFaceView with a new view, so the wait is on the
      // reference changing.
      idleUntil(() -> cropper.selectedFaceView != before);
   }

   private static void drag(VideoCropper cropper, float x, float y, float dx, float dy) {
      View image = cropper.findViewById(R.id.image);
      long t = SystemClock.uptimeMillis();
      // A down, one move by dx,dy and an up, 50 ms apart, sent to the image view that holds the
      // box.
      image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
      image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
   }

   private VideoGrabFrame openGrabber() throws Exception {
      VideoGrabFrame grab = Robolectric.buildActivity(VideoGrabFrame.class,
            new Intent(app, VideoGrabFrame.class).setData(Uri.parse(clip.getPath()))).setup().get();
      EnVideoView video = grab.findViewById(R.id.layout_surface_view);
      // The activity is usable only once the video view knows the clip's length.
      idleUntil(() -> video.getTotalDuration() > 0);
      return grab;
   }

   /** The video view reports it is prepared, as the device's player would. */
   private void prepared(VideoGrabFrame grab) throws Exception {
      // ShadowMediaPlayer can prepare only a data source with media info, so the clip is given a
      // 6000 ms length first.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
      MediaPlayer player = new MediaPlayer();
      player.setDataSource(clip.getPath());
      player.prepare();
      // Robolectric does not play the video, so the prepared listener is called with a prepared
      // player, which starts the guide and trimmer flow.
      shadowOf((VideoView) grab.findViewById(IdResIds.videoView)).getOnPreparedListener().onPrepared(player);
      idle();
   }
}
