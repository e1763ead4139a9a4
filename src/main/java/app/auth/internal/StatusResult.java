package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public class StatusResult extends AbstractSafeParcelable {

    public static final Parcelable.Creator<StatusResult> CREATOR = new ResultCreator();
    private final int statusCode;
    private List items;

    /**
     * items may be null here. addItem creates the list on first use.
     */
    public StatusResult(int statusCode, List items) {
        this.statusCode = statusCode;
        this.items = items;
    }

    public final void addItem(RecordParcel recordParcel) {
        if (items == null)
            items = new ArrayList<>();
        items.add(recordParcel);
    }

    public final int getStatusCode() {
        return statusCode;
    }
    /**
     * Returns null if the list was passed in as null and nothing was added.
     */
    public final List getItems() {
        return items;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header is opened before both fields and closed after them, so its length covers
        // both. Field ids 1 and 2 must match the ids the reading side expects.
        int headerPosition = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, statusCode);
        ParcelWriter.writeParcelableList(parcel, 2, items, false);
        ParcelWriter.closeHeader(parcel, headerPosition);
    }

}
