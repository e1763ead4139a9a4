/*
 * Robolectric tests for the export dialog and the folder explorer. The export tests run under
 * scoped storage. There the target folder is a public media folder chosen by file type, plus the
 * folder name given to the dialog, and an existing file makes the dialog offer a numbered name.
 * The explorer test browses a directory under the explorer's root, with the storage permissions
 * granted. It then checks that only visible folders are listed, that a name holding a slash is
 * refused, and that a new folder is created and entered. Dialogs are read back from the fragment
 * manager or the shadow dialog registry after each idle().
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import resid.ExplorerDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest {
   private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

   /**
    * Runs pending main-looper work so dialogs show and click handlers finish before the next
    * assertion.
    */
   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /**
    * Depth-first search of a view tree for the first EditText; returns null when none exists.
    */
   private static EditText findEdit(View view) {
      if (view instanceof EditText) {
         return (EditText) view;
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   /** Scoped storage (SDK 35): the folder is Movies plus the dialog's folder name. */
   @Test
   public void exportOffersAFreeNameAndReturnsPathAndMetadata() throws Exception {
      // clip.mp4 already exists here, so the dialog must pick a free name.
      File folder = new File(ExportFileDialog.externalRoot, "Movies/AVE/Trim");
      folder.mkdirs();
      new File(folder, "clip.mp4").createNewFile();
      final ParcelableSettings[] result = new ParcelableSettings[1];
      ExportFileDialog.showWithMetaInfo(activity.getFragmentManager(), "AVE/Trim", "trim", "clip", "mp4", 0,
            new ExportFileDialog.OnExportListener() {
               @Override
               public void onExport(ParcelableSettings settings) {
                  result[0] = settings;
               }
            });
      idle();
      Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      // The taken name clip is skipped and a 1 is appended.
      assertEquals("clip1", ((TextView) dialog.findViewById(ResourceIds.fileNameEdit)).getText().toString());
      assertEquals(".mp4", ((TextView) dialog.findViewById(ResourceIds.extensionText)).getText().toString());
      String shownDir = ((TextView) dialog.findViewById(ResourceIds.dirPathText)).getText().toString();
      // The folder is shown with a trailing separator.
      assertEquals(folder.getPath() + "/", shownDir);

      // The folder button only explains where the file goes.
      dialog.findViewById(ResourceIds.chooseDirButton).performClick();
      idle();
      // The info message opens as a separate AlertDialog, so it is taken from the shadow dialog
      // registry.
      AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Files are saved to " + shownDir, ((TextView) info.findViewById(android.R.id.message)).getText().toString());
      info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();

      // The metadata fields start hidden; the toggle makes their layout visible.
      dialog.findViewById(ResourceIds.metaToggle).performClick();
      assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.metaLayout).getVisibility());
      ((EditText) dialog.findViewById(ResourceIds.titleEdit)).setText("T");
      ((EditText) dialog.findViewById(ResourceIds.authorEdit)).setText("A");
      ((EditText) dialog.findViewById(ResourceIds.noteEdit)).setText("N");
      dialog.findViewById(ResourceIds.saveButton).performClick();
      idle();
      // The listener gets the full path in the Movies folder, built from the free name and the
      // extension.
      assertEquals(new File(folder, "clip1.mp4").getPath(), result[0].filePath);
      // Each metadata field is passed through unchanged, and fileName carries the chosen name with
      // its extension.
      assertEquals("T|A|N|clip1.mp4", result[0].title + "|" + result[0].author + "|" + result[0].note + "|" + result[0].fileName);
      assertFalse(dialog.isShowing());
   }

   /** Scoped storage: a file of no audio, video or image type goes to Pictures plus the folder name. */
   @Test
   public void anUntypedExtensionSavesUnderPictures() throws Exception {
      final ParcelableSettings[] result = new ParcelableSettings[1];
      ExportFileDialog.showExportDialog(activity.getFragmentManager(), "AVE/Raw", "raw", "clip", "txt", 0, false,
            new ExportFileDialog.OnExportListener() {
               @Override
               public void onExport(ParcelableSettings settings) {
                  result[0] = settings;
               }
            });
      idle();
      Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExportFileDialog")).getDialog();
      dialog.findViewById(ResourceIds.saveButton).performClick();
      idle();
      // A txt file is not treated as audio, video or image, so it lands under Pictures; no file
      // exists, so the plain name clip is kept.
      assertEquals(new File(ExportFileDialog.externalRoot, "Pictures/AVE/Raw/clip.txt").getPath(), result[0].filePath);
   }

   @Test
   public void explorerListsVisibleFoldersMakesOneAndRefusesASlash() throws Exception {
      // Listing folders needs the storage permissions that the explorer checks.
      shadowOf(activity.getApplication()).grantPermissions(PermissionsRequestActivity.requiredPermissions);
      // rootPath is a private static field of the explorer, read through reflection to build a
      // folder it accepts.
      File dir = new File((String) ReflectionHelpers.getStaticField(ExplorerDialog.class, "rootPath"), "Songs");
      new File(dir, "a").mkdirs();
      // A hidden folder and a plain file sit beside the folder a, and neither may be listed.
      new File(dir, ".hidden").mkdirs();
      new File(dir, "f.txt").createNewFile();
      final File[] chosen = new File[1];
      ExplorerDialog.show(activity.getFragmentManager(), dir.getPath(), 0, new ExplorerDialog.OnDirectorySelectedListener() {
         @Override
         public void onDirectorySelected(File directory) {
            chosen[0] = directory;
         }
      });
      idle();
      Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExplorerDialog")).getDialog();
      ListView list = dialog.findViewById(resid.ViewIds.listView);
      // Only the folder a is left once hidden entries and files are filtered out.
      assertEquals(1, list.getAdapter().getCount());
      assertEquals("a", ((File) list.getAdapter().getItem(0)).getName());

      // Two attempts in order: the slash name must be refused before the valid one is tried.
      String[] names = {"a/b", "New"};
      for (String name : names) {
         dialog.findViewById(resid.ViewIds.newFolderButton).performClick();
         idle();
         AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
         // The prompt's input has no known id, so it is found by walking the decor view.
         findEdit(prompt.getWindow().getDecorView()).setText(name);
         prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
         idle();
      }
      assertEquals("Invalid folder name", ShadowToast.getTextOfLatestToast());
      assertFalse(new File(dir, "a/b").exists());
      assertTrue(new File(dir, "New").isDirectory());
      // After creating the folder, the explorer moves into it and shows its name as the title.
      assertEquals("New", ((TextView) dialog.findViewById(resid.ViewIds.titleText)).getText().toString());

      dialog.findViewById(resid.ViewIds.okButton).performClick();
      idle();
      // OK returns the folder the explorer is in, which is now the new one.
      assertEquals(new File(dir, "New"), chosen[0]);
   }
}
