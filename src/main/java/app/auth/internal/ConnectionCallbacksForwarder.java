/*
 * Adapts a BundleListener so it can be registered wherever GmsClient expects ConnectionCallbacks.
 * The delegate is fixed at construction.
 */
package app.auth.internal;

import android.os.Bundle;
import app.lifecycle2.BundleListener;

/**
 * Passes both connection callbacks unchanged to the BundleListener.
 */
final class ConnectionCallbacksForwarder implements GmsClient.ConnectionCallbacks {

	final BundleListener delegate;

	ConnectionCallbacksForwarder(BundleListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onConnected(Bundle bundle) {
		this.delegate.onConnected(bundle);
	}

	@Override
	public final void onConnectionSuspended(int code) {
		this.delegate.onConnectionSuspended(code);
	}

}
