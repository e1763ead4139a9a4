// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): banner load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
   public void onAdLoaded() {
   }

   public void onAdFailedToLoad(LoadAdError loadAdError) {
   }
}
