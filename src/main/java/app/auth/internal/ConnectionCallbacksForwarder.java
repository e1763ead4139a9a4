package app.auth.internal;

import android.os.Bundle;
import app.lifecycle2.BundleListener;

/**
 * Routes the connected bundle to onRestoreState and the suspension code to onErrorCode.
 */
final class ConnectionCallbacksForwarder implements GmsClient.ConnectionCallbacks {

	final BundleListener delegate;

	ConnectionCallbacksForwarder(BundleListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onConnected(Bundle bundle) {
		this.delegate.onRestoreState(bundle);
	}

	@Override
	public final void onConnectionSuspended(int code) {
		this.delegate.onErrorCode(code);
	}

}
