package app.util;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public abstract class AdHelper {
   public static AdRequest createAdRequest() {
      return (new AdRequest.Builder()).build();
   }

   public static void loadBanner(final AdView adView, AdListener listener) {
      try {
         // The banner stays hidden until loaded, and a caller-supplied listener must make it
         // visible itself.
         adView.setVisibility(View.GONE);
         if (listener == null) {
            listener = new AdListener() {
               @Override
               public void onAdLoaded() {
                  adView.setVisibility(View.VISIBLE);
               }
            };
         }

         adView.setAdListener(listener);
         adView.loadAd(createAdRequest());
      } catch (Exception ignored) {

      }

   }
}
