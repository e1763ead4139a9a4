// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad sizes the app names.
package com.google.android.gms.ads;

public final class AdSize {
   /** 300x250 dp. */
   public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
   /** Full width, height chosen by the screen (-1 width, -2 height as in the SDK). */
   public static final AdSize SMART_BANNER = new AdSize(-1, -2);

   private final int width;
   private final int height;

   public AdSize(int width, int height) {
      this.width = width;
      this.height = height;
   }
}
