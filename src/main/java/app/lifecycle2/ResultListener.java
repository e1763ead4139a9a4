package app.lifecycle2;

import connection.ApiResult;

/**
 * Receives an ApiResult through a single method, deliverResult.
 */
public interface ResultListener {
    void deliverResult(ApiResult result);
}
