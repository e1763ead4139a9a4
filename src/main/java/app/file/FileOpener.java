package app.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.media2.MediaIntents;

/**
 * Opens a media file (the callers pass audio) in another app. There is no in-app audio player.
 */
public abstract class FileOpener {
   /**
    * With chooser set, the apps able to view the file are offered in a chooser; otherwise the view
    * intent goes to the default app. Nothing happens when no app can open it.
    */
   public static void open(Context context, String path, boolean chooser) {
      Intent intent = MediaIntents.createViewIntent(context, path);
      try {
         context.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
      } catch (ActivityNotFoundException ignored) {
      }
   }
}
