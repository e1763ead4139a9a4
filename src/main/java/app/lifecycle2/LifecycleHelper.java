/*
 * Wraps a lifecycle host and offers type checks and casts on it. Only an Activity can be passed
 * in, and a null one is rejected when the helper is built.
 */
package app.lifecycle2;

import android.app.Activity;

import com.google.android.gms.common.internal.Preconditions;

public class LifecycleHelper
{
    private final Object host;
    
    public LifecycleHelper(Activity activity) {
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.host = activity;
    }
    
    public final boolean isActivity() {
        return this.host instanceof Activity;
    }
    
    public final Activity getActivity() {
        return (Activity)this.host;
    }
    
    public final boolean isFragment() {
        return this.host instanceof androidx.fragment.app.FragmentActivity;
    }
    
    /**
     * Call this only after isFragment returns true; otherwise the cast throws ClassCastException.
     */
    public final androidx.fragment.app.FragmentActivity getFragment() {
        return (androidx.fragment.app.FragmentActivity)this.host;
    }
}
