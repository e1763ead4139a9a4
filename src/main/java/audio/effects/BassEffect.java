/*
 * Holds bass settings: an integer frequency and gain, their unit strings and a width type string,
 * read from JSON by the AudioEffect factory or restored from a Parcel. Only frequency, gain and
 * width type have getters; the two unit strings are only read in and written out.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BassEffect extends AudioEffect {
    private String gainUnit;
    private String frequencyUnit;
    private String widthType;
    private int frequency;
    private int gain;

    public BassEffect() {
    }

    @Override
    public String getName() {
        return "Bass";
    }

    public int getFrequency() {
        return frequency;
    }

    public int getGain() {
        return gain;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_bass);
    }

    @Override
    protected void readFromJson(JSONObject params) {
        // All five keys are read into locals before any field is set. A single key that is missing
        // or cannot be read as the needed type therefore returns early and leaves every field
        // unchanged.
        String gainUnit;
        String frequencyUnit;
        int frequency;
        int gain;
        String widthType;
        try {
            gainUnit = params.getString("bass_gain_unit");
            frequencyUnit = params.getString("bass_frequency_unit");
            widthType = params.getString("width_type");
            frequency = params.getInt("bass_frequency");
            gain = params.getInt("bass_gain");
        } catch (JSONException e) {
            return;
        }
        this.frequency = frequency;
        this.frequencyUnit = frequencyUnit;
        this.gain = gain;
        this.gainUnit = gainUnit;
        this.widthType = widthType;
    }

    public String getWidthType() {
        return widthType;
    }

    public static final Creator<BassEffect> CREATOR = new Creator<BassEffect>() {
        @Override
        public BassEffect createFromParcel(Parcel in) {
            return new BassEffect(in);
        }

        @Override
        public BassEffect[] newArray(int size) {
            return new BassEffect[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings and then the two ints are appended after the base fields; the parcel
        // constructor below reads them back in exactly this order, so the two methods must change
        // together.
        super.writeToParcel(dest, flags);
        dest.writeString(gainUnit);
        dest.writeString(frequencyUnit);
        dest.writeString(widthType);
        dest.writeInt(frequency);
        dest.writeInt(gain);
    }

    protected BassEffect(Parcel in) {
        super(in);
        gainUnit = in.readString();
        frequencyUnit = in.readString();
        widthType = in.readString();
        frequency = in.readInt();
        gain = in.readInt();
    }
}
