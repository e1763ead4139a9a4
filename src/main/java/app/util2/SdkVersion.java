package app.util2;

import android.os.Build;

/**
 * The Honeycomb, IceCreamSandwich and KitKat checks always return true. The others compare SDK_INT
 * with that release's API level.
 */
public abstract class SdkVersion {
   public static boolean hasHoneycomb() {
      return true;
   }

   public static boolean hasQ() {
      return Build.VERSION.SDK_INT >= 29;
   }

   public static boolean hasMarshmallow() {
      return Build.VERSION.SDK_INT >= 23;
   }

   public static boolean hasNougat() {
      return Build.VERSION.SDK_INT >= 24;
   }

   public static boolean hasIceCreamSandwich() {
      return true;
   }

   public static boolean hasOreo() {
      return Build.VERSION.SDK_INT >= 26;
   }

   public static boolean hasKitKatWatch() {
      return Build.VERSION.SDK_INT >= 20;
   }

   public static boolean hasLollipop() {
      return Build.VERSION.SDK_INT >= 21;
   }

   public static boolean hasR() {
      return Build.VERSION.SDK_INT >= 30;
   }

   public static boolean hasKitKat() {
      return true;
   }
}
