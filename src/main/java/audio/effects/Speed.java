/*
 * Holds an integer speed and its unit for a speed effect, read together from JSON or restored from
 * a Parcel, with a localized display name that falls back to "Speed" without a Context.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Speed extends AudioEffect {

    private int speed;
    private String speedUnit;

    public int getSpeed() {
        return speed;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_speed);
    }

    @Override
    public String getName() {
        return "Speed";
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        // Both values are parsed before either field changes, so a missing or non-numeric key
        // leaves the previous speed and unit in place.
        try {
            int speed = jsonObject.getInt("speed");
            String speedUnit = jsonObject.getString("speed_unit");
            this.speed = speed;
            this.speedUnit = speedUnit;
        } catch (JSONException e) {
            // keep the previous values
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields first, then speed and speedUnit, the same order the Parcel constructor reads
        // them.
        super.writeToParcel(out, flags);
        out.writeInt(speed);
        out.writeString(speedUnit);
    }

    public static final Parcelable.Creator<Speed> CREATOR
            = new Parcelable.Creator<Speed>() {
        public Speed createFromParcel(Parcel in) {
            return new Speed(in);
        }

        public Speed[] newArray(int size) {
            return new Speed[size];
        }
    };

    protected Speed(Parcel in) {
        super(in);
        speed = in.readInt();
        speedUnit = in.readString();
    }

    public Speed() {}
}
