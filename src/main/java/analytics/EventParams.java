/*
 * Holds, in final fields, the values InitializeTask builds and passes to the service's initialize
 * call. writeToParcel writes them as numbered fields 1 to 8 between a header that ParcelWriter
 * opens and closes. EventParamsCreator reads the same ids back.
 */
package analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class EventParams extends AbstractSafeParcelable
{
    public final long timestamp;
    public final String name;
    public final String key;
    public final Bundle body;
    public final long elapsedTime;
    public final boolean isError;
    public final String value;
    public final String packageName;

    /**
     * The argument order differs from the field ids: id 3 is isError, ids 4 to 6 are name, key and
     * value, id 7 is body and id 8 is packageName.
     */
    public EventParams(long timestamp, long elapsedTime, boolean isError, String name, String key, String value, Bundle body, String packageName){
        this.timestamp = timestamp;
        this.elapsedTime = elapsedTime;
        this.isError = isError;
        this.name = name;
        this.key = key;
        this.value = value;
        this.body = body;
        this.packageName = packageName;
    }

    public static final Parcelable.Creator<EventParams> CREATOR = new EventParamsCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // closeHeader is given the position that beginHeader returns, so every field write has to
        // sit between the two calls.
        int i = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeLong(parcel, 1, this.timestamp);
        ParcelWriter.writeLong(parcel, 2, this.elapsedTime);
        ParcelWriter.writeBoolean(parcel, 3, this.isError);
        ParcelWriter.writeString(parcel, 4, this.name, false);
        ParcelWriter.writeString(parcel, 5, this.key, false);
        ParcelWriter.writeString(parcel, 6, this.value, false);
        ParcelWriter.writeBundle(parcel, 7, this.body, false);
        ParcelWriter.writeString(parcel, 8, this.packageName, false);
        ParcelWriter.closeHeader(parcel, i);
    }
}
