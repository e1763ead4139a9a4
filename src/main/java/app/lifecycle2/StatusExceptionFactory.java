package app.lifecycle2;

import com.google.android.gms.common.api.Status;

/**
 * Maps a Status to an exception, letting callers choose the exception type.
 */
public interface StatusExceptionFactory {
  /** Creates an exception for the provided {@link Status}. */
  Exception createException(Status status);
}
