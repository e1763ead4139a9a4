/*
 * Equalizer audio effect with a preamp, a preset name, two unit strings and a map from band to
 * gain, with Float keys and values. It is loaded from JSON by readFromJson or from a Parcel by the
 * protected constructor, which mirrors writeToParcel field for field. CREATOR builds instances
 * through that constructor.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.lannoza.audiovideoeditor.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerEffect extends AudioEffect {
    private Map bandGains = new HashMap();
    private float preamp;
    private String gainUnit;
    private String bandUnit;

    private String preset;

    protected EqualizerEffect(Parcel in) {
        super(in);
        gainUnit = in.readString();
        bandUnit = in.readString();
        preamp = in.readFloat();
        preset = in.readString();

        // The map travels as a count followed by key/value pairs written with writeValue. Keys are
        // put back by value, so the HashMap's iteration order at write time does not matter.
        int bandGainsSize = in.readInt();
        bandGains = new HashMap<>(bandGainsSize);
        for (int i = 0; i < bandGainsSize; i++) {
            Float key = (Float) in.readValue(Float.class.getClassLoader());
            Float value = (Float) in.readValue(Float.class.getClassLoader());
            bandGains.put(key, value);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "Equalize";
    }

    /**
     * Returns the field itself, so changes made by callers alter this effect.
     */
    public Map getBandGains() {
        return bandGains;
    }

    public float getPreamp() {
        return preamp;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        } else {
            return context.getString(R.string.audeffect_equalizer);
        }
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        final String gainUnit;
        final String bandUnit;
        final String preset;
        final float preamp;
        final Map bandGains;
        try {
            gainUnit = jsonObject.getString("gain_unit");
            bandUnit = jsonObject.getString("band_unit");
            preset = jsonObject.getString("preset");
            preamp = (float) jsonObject.getDouble("preamp");
            // Logs the preset name as soon as it is read.
            Logger.log("Preset::",preset);
            JSONObject bandsJsonObject = jsonObject.getJSONObject("bands");

            final Iterator<String> it = bandsJsonObject.keys();
            // An empty bands object ends the read before any field is assigned, so the units,
            // preset and preamp already read are discarded too.
            if (!it.hasNext()) {
                return;
            }

            bandGains = new HashMap();
            while (it.hasNext()) {
                final String key = it.next();
                // Each JSON key is parsed as the band's float value; for example, "1000": -3
                // stores 1000.0 mapped to -3.0.
                bandGains.put(Float.parseFloat(key), (float) bandsJsonObject.getDouble(key));
            }
        } catch (JSONException e) {
            return;
        }

        // Fields are assigned together, and only after the whole object has been read.
        this.gainUnit = gainUnit;
        this.bandUnit = bandUnit;
        this.preamp = preamp;
        this.bandGains = bandGains;
        this.preset = preset;

    }

    public String getPreset() {
        return preset;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gainUnit);
        dest.writeString(bandUnit);
        dest.writeFloat(preamp);
        dest.writeString(preset);

        dest.writeInt(bandGains.size());
        for (Object o : bandGains.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }


    public static final Creator<EqualizerEffect> CREATOR = new Creator<EqualizerEffect>() {
        @Override
        public EqualizerEffect createFromParcel(Parcel in) {
            return new EqualizerEffect(in);
        }

        @Override
        public EqualizerEffect[] newArray(int size) {
            return new EqualizerEffect[size];
        }
    };

    public EqualizerEffect() {
    }
}
