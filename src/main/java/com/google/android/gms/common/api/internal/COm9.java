package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Preconditions;

import app.tasks.internal.TaskCompletionSource;
import callbacks.ServiceCallback;

/**
 * One call to an API's service: the work to run against the connected client, and the features
 * it needs. Made with its builder (finally__2()).
 */
public final class COm9 {

    private final ServiceCallback call;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private COm9(ServiceCallback call, Feature[] features, boolean autoResolveMissingFeatures) {
        this.call = call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static lpt3 finally__2() {
        return new lpt3();
    }

    public final void run(Object client, TaskCompletionSource source) throws RemoteException {
        this.call.execute(client, source);
    }

    public final Feature[] getFeatures() {
        return this.features;
    }

    public static final class lpt3 {
        private ServiceCallback call;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        /** Sets the features the call needs. */
        public final lpt3 return__2(Feature... features) {
            this.features = features;
            return this;
        }

        /** Sets whether missing features are resolved by updating the service. */
        public final lpt3 abstract__2(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        /** Sets the work of the call. */
        public final lpt3 volatile__2(ServiceCallback call) {
            this.call = call;
            return this;
        }

        /** Builds the call. */
        public final COm9 finally__2() {
            Preconditions.checkArgument(this.call != null, "execute parameter required");
            return new COm9(this.call, this.features, this.autoResolveMissingFeatures);
        }
    }
}
