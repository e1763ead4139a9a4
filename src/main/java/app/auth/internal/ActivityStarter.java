/*
 * Starts the stored intent for a result from the stored activity under the given request code.
 * start does nothing when the intent is null.
 */
package app.auth.internal;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter extends SavedStateHolder {

	final Activity activity;

	final Intent intent;

	final int requestCode;

	ActivityStarter(Intent intent, Activity activity, int requestCode) {
		this.intent = intent;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void start() {

		Intent intent = this.intent;

		if(intent != null) {
			this.activity.startActivityForResult(intent, this.requestCode);
		}
	}

}
