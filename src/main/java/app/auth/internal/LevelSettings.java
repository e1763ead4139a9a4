/*
 * Holds five settings values (a level, two flags, a mode and a priority) and writes them to a
 * parcel as tagged fields 1 to 5.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public class LevelSettings extends AbstractSafeParcelable {
    /**
     * Reading is done by ClientOptionsCreator, which has to use the same field ids that
     * writeToParcel uses.
     */
    public static final Parcelable.Creator<LevelSettings> CREATOR = new ClientOptionsCreator();
    private final int level;
    private final boolean enabled;
    private final boolean active;
    private final int mode;
    private final int priority;

    /**
     * No range checks are made, so any int is accepted for level, mode and priority.
     */
    public LevelSettings(int level, boolean enabled, boolean active, int mode, int priority) {
        this.level = level;
        this.enabled = enabled;
        this.active = active;
        this.mode = mode;
        this.priority = priority;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Each value goes out through its getter, and the header position is closed after the last
        // field so a reader knows where this object ends.
        int header = ParcelWriter.beginHeader(out);
        ParcelWriter.writeInt(out, 1, getLevel());
        ParcelWriter.writeBoolean(out, 2, isEnabled());
        ParcelWriter.writeBoolean(out, 3, isActive());
        ParcelWriter.writeInt(out, 4, getMode());
        ParcelWriter.writeInt(out, 5, getPriority());
        ParcelWriter.closeHeader(out, header);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public int getLevel() {
        return this.level;
    }

    public int getMode() {
        return mode;
    }

    public int getPriority() {
        return this.priority;
    }
}
