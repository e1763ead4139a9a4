/*
 * Receives either a connection result or resolved scopes with their account accessor.
 */
package app.lifecycle2;

import app.auth.internal.IAccountAccessor;
import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public interface ResultCallbacks {
  void onResult(ConnectionResult result);
  void onScopesResolved(IAccountAccessor accountAccessor,Set scopes);
}
