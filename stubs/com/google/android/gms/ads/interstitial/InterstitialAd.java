// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): interstitials. No ad is
// ever served: every load ends, on the main looper, in the callback's failure with "no fill".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
   public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
         }
      });
   }

   public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

   public abstract void show(Activity activity);
}
