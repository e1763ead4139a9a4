package app.auth.internal;

import app.lifecycle2.ResultListener;
import app.common.ApiResult;

/**
 * Passes every connection failure result unchanged to the ResultListener.
 */
final class ListenerForwarder implements GmsClient.OnConnectionFailedListener {

	final ResultListener delegate;

	ListenerForwarder(ResultListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onConnectionFailed(ApiResult result) {
		this.delegate.deliverResult(result);
	}

}
