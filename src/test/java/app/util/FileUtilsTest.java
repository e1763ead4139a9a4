/*
 * Checks the FileUtils helpers. getPath resolves content, file and scheme-less uris to a
 * filesystem path. getExtension and getMediaType work from a file name, and a directory can be
 * emptied or removed. sanitizeFileName rewrites a path into a flat name, and getFileUri builds a
 * shared content uri for an app file.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
   private final Context context = RuntimeEnvironment.getApplication();

   @Test
   public void pathFromEachUriForm() {
      // Registers a provider for authority media.test whose query returns a one-row cursor holding
      // a DATA column; only query matters, and the other overrides are stubs.
      ShadowContentResolver.registerProviderInternal("media.test", new ContentProvider() {
         @Override public boolean onCreate() { return true; }
         @Override public String getType(Uri uri) { return null; }
         @Override public Uri insert(Uri uri, ContentValues values) { return null; }
         @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
         @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
         @Override
         public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/Music/song.mp3"});
            return cursor;
         }
      });
      // The content uri resolves through the provider's DATA column.
      assertEquals("/sdcard/Music/song.mp3", FileUtils.getPath(context, Uri.parse("content://media.test/audio/7")));
      // Uri.fromFile encodes the space, and getPath is expected to return the decoded path.
      assertEquals("/sdcard/a b.mp4", FileUtils.getPath(context, Uri.fromFile(new File("/sdcard/a b.mp4"))));
      // A uri with no scheme comes back as its own path.
      assertEquals("/sdcard/x.wav", FileUtils.getPath(context, Uri.parse("/sdcard/x.wav")));
      // An authority with no registered provider yields null instead of an exception.
      assertNull(FileUtils.getPath(context, Uri.parse("content://nobody.here/1")));
   }

   @Test
   public void extensionAndMediaType() {
      // The extension is taken after the last dot of the file name, so the dot in the a.b folder
      // is ignored; a name with no dot gives an empty string.
      assertEquals(".mp3", FileUtils.getExtension("/a.b/song.mp3"));
      assertEquals("", FileUtils.getExtension("/a.b/README"));
      // Case is ignored and a leading dot or path is optional: MP4 maps to 3, .mp3 to 2, png to 1,
      // and an unknown extension to 0.
      assertEquals(3, FileUtils.getMediaType("/m/clip.MP4"));
      assertEquals(2, FileUtils.getMediaType(".mp3"));
      assertEquals(1, FileUtils.getMediaType("png"));
      assertEquals(0, FileUtils.getMediaType("/m/notes.txt"));
   }

   @Test
   public void deleteKeepsOrRemovesTheFolder() throws IOException {
      File dir = new File(context.getCacheDir(), "tree");
      File inner = new File(dir, "sub/deep.txt");
      assertTrue(inner.getParentFile().mkdirs());
      new FileOutputStream(inner).close();
      // cleanDirectory removes nested content, sub and its file included, and keeps the directory
      // itself.
      FileUtils.cleanDirectory(dir);
      assertTrue(dir.isDirectory());
      assertEquals(0, dir.list().length);
      assertTrue(new File(dir, "x").mkdir());
      // deleteFolder removes a non-empty folder together with the folder, and returns true.
      assertTrue(FileUtils.deleteFolder(dir.getPath()));
      assertFalse(dir.exists());
   }

   @Test
   public void sanitizedNamesAndSharedUri() {
      // Slashes and spaces become underscores, while hyphens and dots stay.
      assertEquals("_sdcard_My_Music_a-b.c.mp3", FileUtils.sanitizeFileName("/sdcard/My Music/a-b.c.mp3"));
      // The file is mapped to a content uri through the app's file provider authority.
      Uri uri = FileUtils.getFileUri(new File(context.getFilesDir(), "out.mp4"), context);
      assertEquals("content", uri.getScheme());
      assertEquals("com.lannoza.audiovideoeditor.fileprovider", uri.getAuthority());
   }
}
