/*
 * Launches the stored intent for a result through a LifecycleFragment rather than an Activity.
 * start does nothing when the intent is null.
 */
package app.auth.internal;

import android.content.Intent;
import app.lifecycle2.LifecycleFragment;

final class FragmentActivityStarter extends SavedStateHolder {

	final LifecycleFragment fragment;

	final Intent intent;

	// the request code argument is ignored; requests always use code 2
	FragmentActivityStarter(Intent intent, LifecycleFragment fragment, int requestCode) {
		this.intent = intent;
		this.fragment = fragment;
	}

	@Override
	public final void start() {

		Intent intent = this.intent;

		if(intent != null) {
			this.fragment.startActivityForResult(intent, 2);
		}
	}

}
