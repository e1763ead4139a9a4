/*
 * Parcelable record of what the broker returns alongside a service binder. GetServiceCallback
 * stores it on the client and passes its params on to onPostInitComplete.
 */
package app.auth.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

/**
 * What the broker sends with the service binder: the service parameters, the features the service
 * offers and its telemetry configuration. Field ids follow ResponseCreator.
 */
public final class ConnectionInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new ResponseCreator();
    /**
     * Forwarded by GetServiceCallback as the params of onPostInitComplete.
     */
    Bundle params;
    Feature[] features;
    int connectionType;
    ConfigParcel telemetryConfiguration;

    public ConnectionInfo(Bundle params, Feature[] features, int connectionType, ConfigParcel telemetryConfiguration) {
        this.params = params;
        this.features = features;
        this.connectionType = connectionType;
        this.telemetryConfiguration = telemetryConfiguration;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the position that closeHeader needs in order to finish the block, so
        // the two calls must pair around all four field writes.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.params, false);
        // flags is passed down so that each nested parcelable writes itself with the same flags.
        ParcelWriter.writeParcelableArray(parcel, 2, this.features, flags, false);
        ParcelWriter.writeInt(parcel, 3, this.connectionType);
        ParcelWriter.writeParcelable(parcel, 4, this.telemetryConfiguration, flags, false);
        ParcelWriter.closeHeader(parcel, header);
    }
}
