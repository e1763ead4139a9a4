/*
 * Keeps the current promo ad for the whole process, stored in default SharedPreferences as one
 * serialized string and mirrored in an AtomicReference. getInstance() builds the single instance
 * on first use, and building it loads the stored ad at once. getCachedAd() hides an ad once it is
 * marked clicked. markClicked() reloads the stored ad, sets its flag, writes it back and replaces
 * the cached copy. A listener added while the loading flag is clear gets an immediate onAdLoaded
 * or onAdUnavailable callback.
 */
package com.galvolix.appspromoad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PromoAdManager {
    public interface PromoAdListener {
        void onAdLoaded(PromoAd promoAd);
        void onAdUnavailable();
    }

    private static final String PROMO_AD_OBJ_KEY = "AppPromoAdLoadingManage_promo_ad";

    private final SharedPreferences prefs;
    /**
     * In-memory copy of the stored ad; null when the serializer yields no ad.
     */
    private final AtomicReference<PromoAd> cachedAd = new AtomicReference<>();

    private static PromoAdManager instance;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final AtomicBoolean loading = new AtomicBoolean(false);
    private final List<PromoAdListener> listeners = new ArrayList<>();

    private PromoAd loadAdFromPrefs() {
        synchronized (PromoAdManager.this) {
            return PromoAdSerializer.deserialize(prefs.getString(PROMO_AD_OBJ_KEY, ""));
        }
    }

    /**
     * Only the first caller's context is used, to reach its default preferences; later calls
     * ignore their context.
     */
    public static PromoAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromoAdManager(context);
        }
        return instance;
    }

    private void saveAdToPrefs(PromoAd promoAd) {
        synchronized (PromoAdManager.this) {
            // commit() writes synchronously, so the store is updated before markClicked() replaces
            // the cached ad.
            prefs.edit()
                    .putString(PROMO_AD_OBJ_KEY, PromoAdSerializer.serialize(promoAd))
                    .commit();
        }
    }

    PromoAd getCachedAd() {
        final PromoAd promoAd = cachedAd.get();
        // A clicked ad counts as absent, so hasAd() and the dialog's create() both see no ad.
        if (promoAd != null && !promoAd.getClicked()) {
            return promoAd;
        } else {
            return null;
        }
    }

    public boolean hasAd() {
        return getCachedAd() != null;
    }

    public void removeListener(PromoAdManager.PromoAdListener listener) {
        synchronized (PromoAdManager.this) {
            listeners.remove(listener);
        }
    }

    public void addListener(PromoAdManager.PromoAdListener listener) {
        synchronized (PromoAdManager.this) {
            // Adding the same listener twice is ignored and brings no second callback.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                if (!loading.get()) {
                    if (hasAd()) {
                        listener.onAdLoaded(getCachedAd());
                    } else {
                        listener.onAdUnavailable();
                    }
                }
            }
        }
    }

    public void markClicked() {
        // Works on the stored copy rather than the cached one, and does nothing when no ad is
        // stored.
        final PromoAd promoAd = loadAdFromPrefs();
        if (promoAd != null) {
            promoAd.setClicked(true);
            saveAdToPrefs(promoAd);
            cachedAd.set(promoAd);
        }
    }

    private AsyncHttpClient httpClient = new AsyncHttpClient();

    private PromoAdManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        cachedAd.set(loadAdFromPrefs());
    }

}
