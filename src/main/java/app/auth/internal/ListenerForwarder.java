/*
 * Adapts a ResultListener to GmsClient's connection-failed listener and hands it each
 * ConnectionResult unchanged.
 */
package app.auth.internal;

import app.lifecycle2.ResultListener;
import com.google.android.gms.common.ConnectionResult;

final class ListenerForwarder implements GmsClient.OnConnectionFailedListener {

	final ResultListener delegate;

	ListenerForwarder(ResultListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		this.delegate.onConnectionFailed(result);
	}

}
