/*
 * Drives the delete-confirmation activity under Robolectric. Each test creates a real file, opens
 * the screen with that one path and checks the confirmation text, then presses a dialog button
 * through shared helpers. AsyncTask work runs inline, so the outcome is visible as soon as the
 * main looper idles. A confirmed delete must remove the file, finish with RESULT_OK, return the
 * path under EXTRA_PATHS and show the "Deleted" toast. A cancel keeps the file and returns
 * RESULT_CANCELED. For a file in shared storage, a provider answers the media store's calls and
 * the test hands back the system's reply by hand.
 */
package com.ipaulpro.afilechooser.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SDK 35: the app's own files are deleted directly, others after the system's delete request. */
@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {
   private final Application app = RuntimeEnvironment.getApplication();

   @Before
   public void runTasksAtOnce() {
      // Any AsyncTask runs on the calling thread, so work started by a button click is done before
      // the assertions.
      ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
   }

   private DeleteFileActivity open(File file) throws Exception {
      // The file must exist for a delete to have an effect; its parent folders are created first
      // in case they are missing.
      file.getParentFile().mkdirs();
      file.createNewFile();
      // The activity reads its targets from the "paths" extra; each test passes exactly one.
      Intent intent = new Intent(app, DeleteFileActivity.class).putExtra("paths", new String[]{file.getPath()});
      DeleteFileActivity screen = Robolectric.buildActivity(DeleteFileActivity.class, intent).setup().get();
      // setup() has already shown the confirmation, so it is the latest dialog.
      AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Delete the selected files?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
      return screen;
   }

   private static void press(int button) {
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
      // Draining the main looper runs whatever the click posted, such as finishing, the toast or
      // the delete request.
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static void assertDeleted(DeleteFileActivity screen, File file) {
      assertFalse(file.exists());
      assertTrue(screen.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
      // The result echoes the deleted paths under EXTRA_PATHS, in the order given.
      assertArrayEquals(new String[]{file.getPath()}, shadowOf(screen).getResultIntent().getStringArrayExtra("EXTRA_PATHS"));
      assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void deleteRemovesTheAppsOwnFile() throws Exception {
      // A file under the app's external files folder, which the activity deletes without asking
      // the system.
      File file = new File(app.getExternalFilesDir(null), "take.mp3");
      DeleteFileActivity screen = open(file);
      press(DialogInterface.BUTTON_POSITIVE);
      assertDeleted(screen, file);
   }

   @Test
   public void cancelKeepsTheFile() throws Exception {
      File file = new File(app.getExternalFilesDir(null), "keep.mp3");
      DeleteFileActivity screen = open(file);
      press(DialogInterface.BUTTON_NEGATIVE);
      assertTrue(file.exists());
      assertTrue(screen.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
   }

   @Test
   public void aSharedFileGoesThroughTheSystemDeleteRequest() throws Exception {
      // This PendingIntent is what the delete request hands back; FLAG_IMMUTABLE is required when
      // creating one on recent SDKs.
      final PendingIntent request = PendingIntent.getActivity(app, 0, new Intent("delete"), PendingIntent.FLAG_IMMUTABLE);
      final Uri[] asked = new Uri[1];
      // Registered under the media store's authority, this provider answers every query with one
      // row of id 5 and records which uri the delete request carries.
      ContentProvider mediaStore = new ContentProvider() {
         @Override public boolean onCreate() { return true; }
         @Override public String getType(Uri uri) { return null; }
         @Override public Uri insert(Uri uri, ContentValues values) { return null; }
         @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
         @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
         @Override
         public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            cursor.addRow(new Object[]{5L});
            return cursor;
         }
         @Override
         public Bundle call(String method, String arg, Bundle extras) {
            // MediaStore.createDeleteRequest passes its uris as ClipData under "clip_data"; the
            // first item is the file's uri.
            asked[0] = extras.<ClipData>getParcelable("clip_data").getItemAt(0).getUri();
            Bundle result = new Bundle();
            // The caller expects the request under MediaStore.EXTRA_RESULT.
            result.putParcelable(MediaStore.EXTRA_RESULT, request);
            return result;
         }
      };
      ProviderInfo info = new ProviderInfo();
      info.authority = MediaStore.AUTHORITY;
      // attachInfo gives the provider its authority before the resolver starts routing calls to
      // it.
      mediaStore.attachInfo(app, info);
      ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
      // A file in shared storage's Music folder, outside the app's own folders, so it goes through
      // the system's request.
      File file = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
      DeleteFileActivity screen = open(file);
      press(DialogInterface.BUTTON_POSITIVE);
      // The uri joins the external audio collection with id 5 from the query, which shows the file
      // was looked up as audio.
      assertEquals(Uri.parse("content://media/external/audio/media/5"), asked[0]);
      // The delete request is launched through an IntentSender with request code 2, which the
      // reply below must match.
      assertEquals(2, shadowOf(screen).getLastIntentSenderRequest().requestCode);

      // The system's approval is delivered by calling onActivityResult with request code 2 and
      // RESULT_OK; reflection is used because the method is protected.
      ReflectionHelpers.callInstanceMethod(screen, "onActivityResult",
            ReflectionHelpers.ClassParameter.from(int.class, 2),
            ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
            ReflectionHelpers.ClassParameter.from(Intent.class, null));
      // After the looper drains, the shared file must show the same outcome as the app's own file.
      shadowOf(Looper.getMainLooper()).idle();
      assertDeleted(screen, file);
   }
}
