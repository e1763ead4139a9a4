/*
 * Holds a treble filter's frequency and gain, their units and a width type, read together from
 * JSON keys prefixed "treble_" plus width_type, or restored from a Parcel. The getters return
 * frequency, gain and width type as stored, without unit conversion.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Treble extends AudioEffect {

    private String gainUnit;
    private String frequencyUnit;
    private String widthType;

    private int frequency;
    private int gain;

    public int getFrequency() {
        return frequency;
    }

    public int getGain() {
        return gain;
    }

    @Override
    public String getDisplayName(Context context) {
        // Falls back to the fixed English name when no Context is available for the resource
        // lookup.
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_treble);
    }

    public String getWidthType() {
        return widthType;
    }

    @Override
    public String getName() {
        return "Treble";
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        // All five values are parsed into locals first, so any missing or mistyped key throws
        // before a field is assigned and the previous settings stay intact.
        try {
            String frequencyUnit = jsonObject.getString("treble_frequency_unit");
            String gainUnit = jsonObject.getString("treble_gain_unit");
            String widthType = jsonObject.getString("width_type");

            int frequency = jsonObject.getInt("treble_frequency");
            int gain = jsonObject.getInt("treble_gain");

            this.frequency = frequency;
            this.frequencyUnit = frequencyUnit;
            this.gain = gain;
            this.gainUnit = gainUnit;
            this.widthType = widthType;
        } catch (JSONException e) {
            // keep the previous values
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // After the base fields come gainUnit, frequencyUnit, widthType, frequency and gain; the
        // Parcel constructor reads in this same order, which differs from the order readFromJson
        // assigns them.
        super.writeToParcel(out, flags);

        out.writeString(gainUnit);
        out.writeString(frequencyUnit);
        out.writeString(widthType);
        out.writeInt(frequency);
        out.writeInt(gain);
    }

    public static final Parcelable.Creator<Treble> CREATOR
            = new Parcelable.Creator<Treble>() {
        public Treble createFromParcel(Parcel in) {
            return new Treble(in);
        }

        public Treble[] newArray(int size) {
            return new Treble[size];
        }
    };

    protected Treble(Parcel in) {
        super(in);
        gainUnit = in.readString();
        frequencyUnit = in.readString();
        widthType = in.readString();
        frequency = in.readInt();
        gain = in.readInt();
    }

    public Treble() {}
}
