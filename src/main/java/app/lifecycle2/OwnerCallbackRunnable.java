/*
 * Captures a ZoneManager and a sign-in response. Running it passes both to the static
 * ZoneManager.handleSignInResponse.
 */
package app.lifecycle2;

import signin.SignInResponse;

final class OwnerCallbackRunnable implements Runnable 
{ 
    final ZoneManager owner; 
    final SignInResponse callback; 
    
    OwnerCallbackRunnable(ZoneManager origin, SignInResponse responseCallback) 
    { 
        this.owner = origin; 
        this.callback = responseCallback; 
    } 
    
    @Override 
    public final void run() { 
        ZoneManager.handleSignInResponse(this.owner, this.callback); 
    } 
}
