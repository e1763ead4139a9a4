package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Preconditions;

import app.tasks.internal.TaskCompletionSource;
import callbacks.ServiceCallback;

/**
 * One call to an API's service: the work to run against the connected client, and the features
 * it needs. Made with its builder (ApiTaskCall.builder()).
 */
public final class ApiTaskCall {

    private final ServiceCallback call;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private ApiTaskCall(ServiceCallback call, Feature[] features, boolean autoResolveMissingFeatures) {
        this.call = call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static Builder builder() {
        return new Builder();
    }

    public final void run(Object client, TaskCompletionSource source) throws RemoteException {
        this.call.execute(client, source);
    }

    public final Feature[] getFeatures() {
        return this.features;
    }

    public static final class Builder {
        private ServiceCallback call;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        /** Sets the features the call needs. */
        public final Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        /** Sets whether missing features are resolved by updating the service. */
        public final Builder setAutoResolveMissingFeatures(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        /** Sets the work of the call. */
        public final Builder run(ServiceCallback call) {
            this.call = call;
            return this;
        }

        /** Builds the call. */
        public final ApiTaskCall build() {
            Preconditions.checkArgument(this.call != null, "execute parameter required");
            return new ApiTaskCall(this.call, this.features, this.autoResolveMissingFeatures);
        }
    }
}
