package app.lifecycle2;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.ApiException;
import app.tasks.internal.TaskCompletionSource;

public abstract class ResultDelivery 
{
    /**
     * Exactly one of setResult and setException is called. When isSuccess returns false, result is
     * ignored and status is wrapped in an ApiException. A null status throws a
     * NullPointerException.
     */
    public static void deliver(final Status status, final Object result, final TaskCompletionSource taskCompletionSource) {
        if (status.isSuccess()) {
            taskCompletionSource.setResult(result);
        }
        else {
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
