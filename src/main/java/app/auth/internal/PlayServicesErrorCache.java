package app.auth.internal;

import android.content.Context;
import android.util.SparseIntArray;

import client.ApiOptions;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import com.google.android.gms.common.internal.Preconditions;

// Caches availability results keyed by minimum APK version
public final class PlayServicesErrorCache {

	private final SparseIntArray cache;

	private GoogleApiAvailabilityLight strategy;

	public PlayServicesErrorCache(GoogleApiAvailabilityLight strategy) {
		this.cache = new SparseIntArray();
		Preconditions.checkNotNull(strategy);
		this.strategy = strategy;
	}

	public final void clearCache() {
		this.cache.clear();
	}

	public final int getCachedErrorCode(Context context, int errorCode) {
		// Returns -1 when no entry exists for the given version; the context is not used.
		return this.cache.get(errorCode, -1);
	}

	// returns 0 when the client does not need Google Play services, else the cached or freshly checked result
	public final int getErrorCode(Context context, ApiOptions.ConnectionCallbacks callbacks) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(callbacks);

		// This early return writes no cache entry.
		if (!callbacks.requiresGooglePlayServices()) {
			return 0;
		}

		int minApkVersion = callbacks.getMinApkVersion();

		// lookup cache
		int cachedErrorCode = getCachedErrorCode(context, minApkVersion);

		if (cachedErrorCode == -1) {
			// a higher version already cached as available implies this one is too
			int result = 0;
			int i = 0;
			for (;;) {
				if (i >= this.cache.size()) {
					result = -1;
					break;
				}
				int j = this.cache.keyAt(i);
				if ((j > minApkVersion) && (this.cache.get(j) == 0)) {
					break;
				}
				i++;
			}

			if (result == -1) {
				result = this.strategy.isGooglePlayServicesAvailable(context, minApkVersion);
			}

			// Every result, error codes included, is kept until clearCache, so later calls for the
			// same version skip the check.
			this.cache.put(minApkVersion, result);
			cachedErrorCode = result;
		}
		return cachedErrorCode;

	}

}
