// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the error a failed load
// reports. The stand-in only ever reports code 3, the SDK's "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
   public LoadAdError(int code, String message) {
      super(code, message);
   }
}
