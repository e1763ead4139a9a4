// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner view that never
// gets an ad. Every load ends, on the main looper, in the listener's failure with "no fill", as
// on a device the ad server has nothing for.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
   private AdSize adSize;
   private String adUnitId;
   private AdListener adListener;

   public AdView(Context context) {
      super(context);
   }

   public void setAdSize(AdSize adSize) {
      this.adSize = adSize;
   }

   public void setAdUnitId(String adUnitId) {
      this.adUnitId = adUnitId;
   }

   public void setAdListener(AdListener adListener) {
      this.adListener = adListener;
   }

   public void loadAd(AdRequest adRequest) {
      final AdListener listener = adListener;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            if (listener != null) {
               listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
         }
      });
   }

   public void pause() {
   }

   public void resume() {
   }

   public void destroy() {
      adListener = null;
   }
}
