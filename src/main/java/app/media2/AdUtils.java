/*
 * Loads Google Mobile Ads units. Interstitial and banner loads both use buildAdRequest, which
 * returns a plain request with no extras, and results reach the caller through the given callback
 * or listener.
 */
package app.media2;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class AdUtils {

    public static void loadInterstitial(Context context, String unitId, InterstitialAdLoadCallback ad) {
        InterstitialAd.load(context, unitId, buildAdRequest(), ad);
    }

    public static AdRequest buildAdRequest() {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        return adBuilder.build();
    }

    public static void loadBannerAd(final AdView adView, AdListener adListener) {
        try {
            // Without a caller listener, a default one only makes the banner visible after a load.
            // Any exception while attaching or loading is swallowed, and the view is left as it
            // was.
            if (adListener == null) {
                adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        adView.setVisibility(View.VISIBLE);
                    }
                };
            }
            adView.setAdListener(adListener);
            adView.loadAd(buildAdRequest());
        } catch (Exception ignored) {
        }
    }
}
