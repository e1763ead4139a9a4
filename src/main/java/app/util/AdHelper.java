package app.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public abstract class AdHelper {
   public static AdRequest createAdRequest() {
      return (new AdRequest.Builder()).build();
   }

   public static void loadBanner(final AdView adView, AdListener listener) {
      try {
         // 8 is View.GONE and 0 is View.VISIBLE. The banner stays hidden until loaded, and a
         // caller-supplied listener must make it visible itself.
         adView.setVisibility(8);
         if (listener == null) {
            listener = new AdListener() {
               @Override
               public void onAdLoaded() {
                  adView.setVisibility(0);
               }
            };
         }

         adView.setAdListener(listener);
         adView.loadAd(createAdRequest());
      } catch (Exception ignored) {

      }

   }
}
