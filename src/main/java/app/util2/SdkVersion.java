/*
 * Answers whether the device runs at least a given Android release by comparing
 * Build.VERSION.SDK_INT with the matching version code. The Honeycomb, Ice Cream Sandwich and
 * KitKat checks return true without reading the version.
 */
package app.util2;

import android.os.Build;

public abstract class SdkVersion {
   public static boolean hasHoneycomb() {
      return true;
   }

   public static boolean hasQ() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
   }

   public static boolean hasMarshmallow() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
   }

   public static boolean hasNougat() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
   }

   public static boolean hasIceCreamSandwich() {
      return true;
   }

   public static boolean hasOreo() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
   }

   /**
    * KITKAT_WATCH is API level 20, which sits between KitKat and Lollipop.
    */
   public static boolean hasKitKatWatch() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
   }

   public static boolean hasLollipop() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
   }

   public static boolean hasR() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
   }

   public static boolean hasKitKat() {
      return true;
   }
}
