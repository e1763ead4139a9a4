/*
 * Holds a pitch value, a main frequency and its unit string, read from JSON by the AudioEffect
 * factory or restored from a Parcel.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PitchEffect extends AudioEffect {
    private float pitch;
    private float mainFrequency;
    private String frequencyUnit;

    public PitchEffect() {
    }

    @Override
    public String getName() {
        return "Pitch";
    }

    public float getMainFrequency() {
        return mainFrequency;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_pitch);
    }

    @Override
    protected void readFromJson(JSONObject params) {
        // All three keys are parsed before any field is assigned, so a missing or unreadable key
        // leaves the effect at its previous values (0 and null when new).
        float pitch;
        float mainFrequency;
        String frequencyUnit;
        try {
            pitch = (float) params.getDouble("pitch");
            mainFrequency = (float) params.getDouble("pitch_main_frequency");
            frequencyUnit = params.getString("pitch_frequency_unit");
        } catch (JSONException e) {
            return;
        }
        this.pitch = pitch;
        this.mainFrequency = mainFrequency;
        this.frequencyUnit = frequencyUnit;
    }

    public static final Creator<PitchEffect> CREATOR = new Creator<PitchEffect>() {
        @Override
        public PitchEffect createFromParcel(Parcel in) {
            return new PitchEffect(in);
        }

        @Override
        public PitchEffect[] newArray(int size) {
            return new PitchEffect[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is main frequency, then pitch, then unit, which differs from the field
        // declaration order. The constructor below must keep reading in this same order or the two
        // floats swap.
        super.writeToParcel(dest, flags);
        dest.writeFloat(mainFrequency);
        dest.writeFloat(pitch);
        dest.writeString(frequencyUnit);
    }

    protected PitchEffect(Parcel in) {
        super(in);
        this.mainFrequency = in.readFloat();
        this.pitch = in.readFloat();
        this.frequencyUnit = in.readString();
    }
}
