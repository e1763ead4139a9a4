/*
 * Exercises the media picker activity against a test media provider that indexes real files in a
 * temporary folder. Before each test, ffmpeg writes three short videos and one tone with spaced
 * modification times, the provider is pointed at that folder through a system property and
 * registered, and the media permissions are granted. Tests start the picker with intents from its
 * builder methods, poll the main looper until the loader fills the list, lay the list out so rows
 * exist, then click rows or tabs and read either the started activity or the result the picker
 * sets. The last test calls the loader directly to pin its filter, sort order and permission rule.
 */
package com.galvolix.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audiovideoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.MediaLoader;
import app.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaPickActivityTest {
   /**
    * A new folder per test keeps each test's media and provider index separate.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();
   private final Application app = RuntimeEnvironment.getApplication();
   /** Newest first, as the pages sort them: c (3 s), b (2 s), a (1 s). */
   private File a, b, c, tone;

   @Before
   public void makeMedia() throws Exception {
      // The time argument becomes the modification time, so a, b and c are 1000 s apart in that
      // order; their 1, 2 and 3 s lengths let the row columns be told apart.
      a = video("a.mp4", 1, 1000);
      b = video("b.mp4", 2, 2000);
      c = video("c.mp4", 3, 3000);
      // The tone has the latest time but is audio, so the video lists still hold exactly three
      // rows.
      tone = make("tone.mp3", 4000, "-f", "lavfi", "-i", "sine=duration=2");
      // The folder property is set before the provider is created and registered, so the provider
      // can find this test's files.
      System.setProperty(MediaProvider.FOLDER_PROPERTY, folder.getRoot().getPath());
      Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
      // With permissions already granted the list loads at once; the permission tests deny them
      // again themselves.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
   }

   private File video(String name, int seconds, long time) throws Exception {
      return make(name, time, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p");
   }

   private File make(String name, long time, String... args) throws Exception {
      File out = new File(folder.getRoot(), name);
      // -nostdin stops ffmpeg reading the test's input, -v error keeps only errors, and -y lets it
      // overwrite.
      List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
      cmd.addAll(Arrays.asList(args));
      cmd.add(out.getPath());
      // inheritIO sends ffmpeg's errors to the test log; any nonzero exit fails setup.
      assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
      // setLastModified takes milliseconds: base 1_600_000_000_000 plus time * 1000, so a gets
      // 1_601_000_000_000 and c 1_603_000_000_000; a false return means the time was not set.
      assertTrue(out.setLastModified(1_600_000_000_000L + time * 1000));
      return out;
   }

   private ActivityController<MediaPickActivity> start(Intent intent) {
      // setup() takes the activity through create, start and resume and makes it visible.
      return Robolectric.buildActivity(MediaPickActivity.class, intent).setup();
   }

   /** The list page once the loader has delivered the given number of rows. */
   private RecyclerView list(Activity activity, int rows) throws InterruptedException {
      RecyclerView list = activity.findViewById(R.id.media_list);
      // The loader works off the main thread, so this polls up to 500 times with 20 ms sleeps,
      // about 10 s, idling the main looper each time so the delivered cursor reaches the adapter.
      for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
      assertEquals(rows, list.getAdapter().getItemCount());
      // An explicit measure and layout at 720x1280 binds view holders for the visible positions;
      // without it findViewHolderForAdapterPosition can return null.
      list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 720, 1280);
      return list;
   }

   private static View row(RecyclerView list, int position) {
      // Works only for positions that list() has laid out.
      return list.findViewHolderForAdapterPosition(position).itemView;
   }

   private static String text(View row, int id) {
      return ((TextView) row.findViewById(id)).getText().toString();
   }

   private static void click(View view) {
      view.performClick();
      // Idling runs whatever the click posted to the main looper before the caller asserts.
      shadowOf(Looper.getMainLooper()).idle();
   }

   private List<String> tabs(Activity activity) {
      // The tab layout's first child is the strip holding one view per tab, each read here as a
      // TextView for its title.
      ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
      List<String> titles = new ArrayList<>();
      for (int i = 0; i < strip.getChildCount(); i++) {
         titles.add(((TextView) strip.getChildAt(i)).getText().toString());
      }
      return titles;
   }

   @Test
   public void videoRowsShowTheClipsAndATapStartsTheTarget() throws Exception {
      Bundle extras = new Bundle();
      extras.putString("k", "v");
      // Type 0 lists videos; the extras bundle is expected to reach the target activity unchanged.
      MediaPickActivity picker = start(MediaPickActivity.buildIntent(app, 0, 0, Activity.class, extras, false, null)).get();
      assertEquals(Arrays.asList("Videos", "Browse"), tabs(picker));
      RecyclerView list = list(picker, 3);
      File[] newestFirst = {c, b, a};
      for (int i = 0; i < 3; i++) {
         View row = row(list, i);
         // The title is the path with its extension stripped, built through FileUtils so both
         // sides have the same form.
         assertEquals(FileUtils.stripExtension(newestFirst[i].getPath()), text(row, R.id.text_title));
         // The view named for duration shows the formatted file size, and the one named for the
         // date shows the length: 00:03 for c down to 00:01 for a.
         assertEquals(FileUtils.formatFileSize(newestFirst[i].length()), text(row, R.id.text_duration));
         assertEquals("00:0" + (3 - i), text(row, R.id.text_date));
      }
      // Glide brings the media store's thumbnail of the first clip.
      ImageView thumbnail = row(list, 0).findViewById(R.id.image_thumbnail);
      // Same polling scheme as list(): the image loads asynchronously and is posted to the main
      // looper.
      for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
      assertNotNull(thumbnail.getDrawable());

      // Row 1 is b; with a target, a tap starts the target with the path as data and
      // ARG_RETURN_DATA set, and the picker stays open.
      click(row(list, 1));
      Intent started = shadowOf(picker).getNextStartedActivity();
      assertEquals(Activity.class.getName(), started.getComponent().getClassName());
      assertEquals(b.getPath(), started.getData().toString());
      assertTrue(started.getBooleanExtra("ARG_RETURN_DATA", false));
      assertEquals("v", started.getStringExtra("k"));
      assertFalse(picker.isFinishing());
   }

   @Test
   public void multiSelectReturnsThePathsInTheOrderPicked() throws Exception {
      MediaPickActivity picker = start(MediaPickActivity.newIntentNoTarget(app, 0, 0, true, null)).get();
      RecyclerView list = list(picker, 3);
      // Row 2 is a and row 0 is c; b is tapped twice so it ends unselected, and the result must
      // follow pick order a, c rather than list order c, a.
      click(row(list, 2));
      click(row(list, 1));
      click(row(list, 1));
      click(row(list, 0));
      assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.overlay_selected).getVisibility());
      // A deselected row hides its overlay as INVISIBLE, not GONE.
      assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.overlay_selected).getVisibility());

      // Done finishes with RESULT_OK and the picked paths in the "data" string list extra.
      click(picker.findViewById(R.id.action_done));
      assertTrue(picker.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
      assertEquals(Arrays.asList(a.getPath(), c.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
   }

   @Test
   public void backReturnsCanceled() throws Exception {
      MediaPickActivity picker = start(MediaPickActivity.newIntentNoTarget(app, 0, 0, false, null)).get();
      // Waiting for the rows makes back act on a fully loaded picker.
      list(picker, 3);
      picker.onBackPressed();
      assertTrue(picker.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
   }

   @Test
   public void audioTypeListsTheAudioFiles() throws Exception {
      // Type 1 switches the picker to audio, which also renames the first tab.
      MediaPickActivity picker = start(MediaPickActivity.newIntentNoTarget(app, 1, R.drawable.play_icon, false, null)).get();
      assertEquals(Arrays.asList("Audios", "Browse"), tabs(picker));
      RecyclerView list = list(picker, 1);
      assertEquals("tone", text(row(list, 0), R.id.text_title));
      assertEquals("00:02", text(row(list, 0), R.id.text_date));
      click(row(list, 0));
      // Without a target, a single tap finishes the picker with the path as the result data.
      assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
      assertEquals(tone.getPath(), shadowOf(picker).getResultIntent().getData().toString());
   }

   @Test
   public void unknownTypeThrows() {
      // The IllegalArgumentException can arrive wrapped by the activity lifecycle, so the cause
      // chain is walked down to it.
      RuntimeException e = assertThrows(RuntimeException.class, () -> start(MediaPickActivity.newIntentNoTarget(app, 2, 0, false, null)));
      Throwable cause = e;
      while (!(cause instanceof IllegalArgumentException)) {
         cause = cause.getCause();
      }
      assertEquals("2 is unknown data type", cause.getMessage());
   }

   /** With a camera app the Capture tab appears; the clip it returns is handed back as a path. */
   @Test
   public void captureTabReturnsTheRecordedClip() throws Exception {
      ResolveInfo camera = new ResolveInfo();
      camera.activityInfo = new ActivityInfo();
      camera.activityInfo.packageName = "camera";
      camera.activityInfo.name = "camera.Record";
      // The capture handler and camera feature are registered before start so the picker sees them
      // when building its tabs.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
      shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
      MediaPickActivity picker = start(MediaPickActivity.newIntentNoTarget(app, 0, 0, false, null)).get();
      assertEquals(Arrays.asList("Videos", "Browse", "Capture"), tabs(picker));
      list(picker, 3);
      ViewGroup strip = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.tabs)).getChildAt(0);
      // The first tap selects the Capture tab.
      click(strip.getChildAt(2));
      // A second tap on the shown tab opens the camera app again.
      click(strip.getChildAt(2));
      ShadowActivity.IntentForResult sent = shadowOf(picker).getNextStartedActivityForResult();
      assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, sent.intent.getAction());

      // b's row in the provider stands for the recorded clip; its _id builds the content URI the
      // picker must turn back into a file path.
      Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "title = ?", new String[]{"b"}, null);
      assertTrue(row.moveToFirst());
      Uri recorded = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
      row.close();
      // receiveResult delivers the camera result to the picker, and idling lets any posted work
      // finish before the result is read.
      shadowOf(picker).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(recorded));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(b.getPath(), shadowOf(picker).getResultIntent().getData().toString());
   }

   /** Without the media permission the list asks for it, and loads once it is granted. */
   @Test
   public void listAsksForThePermissionFirst() throws Exception {
      // Denying before start makes the picker send PermissionsRequestActivity for a result and
      // leave the list empty.
      shadowOf(app).denyPermissions(PermissionsRequestActivity.requiredPermissions);
      MediaPickActivity picker = start(MediaPickActivity.newIntentNoTarget(app, 0, 0, false, null)).get();
      ShadowActivity.IntentForResult sent = shadowOf(picker).getNextStartedActivityForResult();
      assertEquals(PermissionsRequestActivity.class.getName(), sent.intent.getComponent().getClassName());
      assertEquals(0, ((RecyclerView) picker.findViewById(R.id.media_list)).getAdapter().getItemCount());
      // Granting before the result arrives lets the picker's reload find the permission.
      shadowOf(app).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      shadowOf(picker).receiveResult(sent.intent, Activity.RESULT_OK, null);
      list(picker, 3);
   }

   /** The loader's title filter, sort order and permission rule. */
   @Test
   public void loaderFiltersSortsAndNeedsThePermission() {
      // A "b" filter matches a single title.
      Cursor cursor = ((MediaLoader) MediaLoader.createVideoLoader(app, "b", 5)).loadInBackground();
      assertEquals(1, cursor.getCount());
      cursor.close();
      cursor = ((MediaLoader) MediaLoader.createVideoLoader(app, null, 5)).loadInBackground();
      List<String> paths = new ArrayList<>();
      while (cursor.moveToNext()) {
         // Column 4 holds the path; the loader returns oldest first, a, b, c, the reverse of the
         // rows shown on the page.
         paths.add(cursor.getString(4));
      }
      cursor.close();
      assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), paths);
      // A "%" filter gives null instead of a cursor.
      assertNull(((MediaLoader) MediaLoader.createVideoLoader(app, "%", 0)).loadInBackground());

      shadowOf(app).denyPermissions(PermissionsRequestActivity.requiredPermissions);
      // Once the permissions are denied, the audio loader also returns null.
      assertNull(((MediaLoader) MediaLoader.createAudioLoader(app, null, 0)).loadInBackground());
   }
}
