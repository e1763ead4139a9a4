/*
 * A parameterless audio effect: it supplies a fixed name, a localized display name that falls back
 * to that name when no Context is given, and parcels only the base AudioEffect state.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONObject;

public class Earwax extends AudioEffect {

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_earwax);
    }

    @Override
    public String getName() {
        return "Earwax";
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        // Earwax takes no parameters
    }

    /**
     * Nothing of its own to write, so the parcel holds exactly what the Parcel constructor reads
     * back through super(in).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<Earwax> CREATOR
            = new Parcelable.Creator<Earwax>() {
        public Earwax createFromParcel(Parcel in) {
            return new Earwax(in);
        }

        public Earwax[] newArray(int size) {
            return new Earwax[size];
        }
    };

    protected Earwax(Parcel in) {
        super(in);
    }

    public Earwax() {}
}
