package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored keys, read at start-up: the banner ad id (class key), the default key and the
 * interstitial ad id (goto key). A key never stored reads as "", and an empty ad id shows no ad.
 */
public final class PreferenceHelper {
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_BANNER_AD_ID = "class_key";
    private static final String KEY_DEFAULT = "default_key";
    private static final String KEY_INTERSTITIAL_AD_ID = "goto_key";

    private static SharedPreferences preferences;

    private PreferenceHelper() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getBannerAdId() {
        return preferences.getString(KEY_BANNER_AD_ID, "");
    }

    public static String getDefaultKey() {
        return preferences.getString(KEY_DEFAULT, "");
    }

    public static String getInterstitialAdId() {
        return preferences.getString(KEY_INTERSTITIAL_AD_ID, "");
    }
}
