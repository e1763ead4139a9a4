// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad error with its code.
package com.google.android.gms.ads;

public class AdError {
   private final int code;
   private final String message;

   public AdError(int code, String message) {
      this.code = code;
      this.message = message;
   }
}
