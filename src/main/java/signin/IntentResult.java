/*
 * Holds a result code, a request code and an optional Intent as a parcelable that writes them as
 * tagged fields 1, 2 and 3. IntentResultCreator reads the same ids back.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class IntentResult extends AbstractSafeParcelable { public static final Parcelable.Creator<IntentResult> CREATOR = new IntentResultCreator();
        final int resultCode;

    private int requestCode;
    private Intent data;

    IntentResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by beginHeader must be passed to closeHeader after the last field, so
        // every field write stays between the two calls.
        int i = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.resultCode);
        ParcelWriter.writeInt(parcel, 2, this.requestCode);
        ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        ParcelWriter.closeHeader(parcel, i);
    }

}
