package app.lifecycle2;

import com.google.android.gms.common.Feature;

/**
 * The type argument goes straight to the QueuedApiCall superclass. Subclasses decide, per client, whether
 * to handle the call and which features it needs.
 */
public abstract class FeatureApiCall extends com.google.android.gms.common.api.internal.QueuedApiCall { 
    public FeatureApiCall(int type) { 
        super(type); 
    } 
    
    public abstract boolean shouldHandle(com.google.android.gms.common.api.internal.ApiConnection client); 
    
    public abstract Feature[] getRequiredFeatures(com.google.android.gms.common.api.internal.ApiConnection client); 
}
