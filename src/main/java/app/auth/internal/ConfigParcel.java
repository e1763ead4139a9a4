/*
 * Holds a LevelSettings, two flags, an id array, a count and a value array, and writes them to a
 * parcel as six tagged fields. ConfigCreator reads them back through CREATOR.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public class ConfigParcel extends AbstractSafeParcelable {
    /**
     * ConfigCreator must stay in step with writeToParcel: both use ids 1 to 6 for the same fields.
     */
    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigCreator();
    private final LevelSettings settings;
    private final boolean enabled;
    private final boolean active;
    /**
     * getIds and getValues return these arrays themselves, so changes a caller makes show up in
     * this object and in what it writes next.
     */
    private final int[] ids;
    private final int count;
    private final int[] values;

    public ConfigParcel(LevelSettings settings, boolean enabled, boolean active, int[] ids, int count, int[] values) {
        this.settings = settings;
        this.enabled = enabled;
        this.active = active;
        this.ids = ids;
        this.count = count;
        this.values = values;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginHeader returns a position that closeHeader needs afterwards to finish the header;
        // every field write must fall between the two calls.
        int header = ParcelWriter.beginHeader(out);
        // The nested LevelSettings goes in as field 1 with the same parcel flags this method
        // received.
        ParcelWriter.writeParcelable(out, 1, this.settings, flags, false);
        ParcelWriter.writeBoolean(out, 2, isEnabled());
        ParcelWriter.writeBoolean(out, 3, isActive());
        ParcelWriter.writeIntArray(out, 4, getIds(), false);
        ParcelWriter.writeInt(out, 5, getCount());
        ParcelWriter.writeIntArray(out, 6, getValues(), false);
        ParcelWriter.closeHeader(out, header);
    }

    public final LevelSettings getSettings() {
        return this.settings;
    }

    public int[] getValues() {
        return this.values;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public int getCount() {
        return count;
    }

    public int[] getIds() {
        return ids;
    }
}
