package util;

import android.os.Build;

/**
 * Storage and permission modes, fixed by the SDK level the app runs on.
 */
public abstract class AppFlags {
   /** Android 13 asks for POST_NOTIFICATIONS at run time. */
   public static final boolean requiresPostNotificationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
   /** PendingIntent.FLAG_IMMUTABLE exists from Android 6. */
   public static final boolean immutablePendingIntents = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
   /** Scoped storage from Android 10. */
   public static final boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
   public static final boolean useScopedStorage = scopedStorage;
   /** From Android 11 files of other apps are written and deleted through the MediaStore. */
   public static final boolean useMediaStore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
   /** READ_MEDIA_AUDIO / READ_MEDIA_VIDEO replace the storage permission on Android 13. */
   public static final boolean useMediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
   /** Browsing folders needs the storage permission. */
   public static final boolean requiresPermission = true;
   public static final boolean scanDisabled = false;

   public static boolean isScopedStorage() {
      return scopedStorage;
   }

   public static boolean isExternalStorage() {
      return scopedStorage;
   }

   public static boolean usesMediaStore() {
      return useMediaStore;
   }

   /** Under scoped storage no new folder can be made in the explorer. */
   public static boolean isReadOnly() {
      return scopedStorage;
   }
}
