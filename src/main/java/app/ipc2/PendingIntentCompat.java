/*
 * Chooses once, at class load, the mutability flag for pending intents, and wraps
 * PendingIntent.getActivity, passing the caller's flags through unchanged.
 */
package app.ipc2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentCompat {
	/**
	 * {@link PendingIntent#FLAG_MUTABLE} on Android S and later (including S previews),
	 * otherwise 0. */
	public static final int pendingIntentFlags;

	public static PendingIntent newActivityPendingIntent(Context context, int requestCode,
													  Intent intent, int flags) {
		return PendingIntent.getActivity(context, requestCode, intent, flags);
	}

	static {
		int r = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				final String codename = Build.VERSION.CODENAME;
				// On an R-level build, a one-letter codename from S to Z, such as "S", is treated
				// as S or later; a longer codename such as "REL" leaves the value at 0.
				if (codename.length() == 1
						&& codename.charAt(0) >= 'S'
						&& codename.charAt(0) <= 'Z') {
					r = PendingIntent.FLAG_MUTABLE;
				}
			}
		} else
			r = PendingIntent.FLAG_MUTABLE;

		pendingIntentFlags = r;
	}
}
