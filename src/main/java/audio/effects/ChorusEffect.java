/*
 * Chorus audio effect holding delay, rate, decay and depth, plus unit strings for delay and rate.
 * It is filled either from a JSON object or from a Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, after the AudioEffect part, and CREATOR rebuilds
 * instances through that constructor.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChorusEffect extends AudioEffect {
    /**
     * The order is delayUnit, rateUnit, then the four floats. Changing it here without the same
     * change in writeToParcel would misread every later field.
     */
    protected ChorusEffect(Parcel in) {
        super(in);
        delayUnit = in.readString();
        rateUnit = in.readString();
        delay = in.readFloat();
        rate = in.readFloat();
        decay = in.readFloat();
        depth = in.readFloat();
    }

    private float delay;

    private float rate;

    private float decay;

    private float depth;

    private String delayUnit;

    @NonNull
    @Override
    public String getName() {
        return "Chorus";
    }

    private String rateUnit;

    public float getDecay() {
        return decay;
    }

    public float getDelay() {
        // A delay unit of seconds, in any case, is converted to milliseconds; for example, 0.02
        // becomes 20. Any other unit, or null, returns the stored value unchanged.
        return "seconds".equalsIgnoreCase(delayUnit) ? (delay * 1000f) : delay;
    }

    public float getRate() {
        return rate;
    }

    @Override
    public String getDisplayName(Context context) {
        // Without a Context, the fixed English name is used.
        if (context == null) {
            return getName();
        } else {
            return context.getString(R.string.audeffect_chorus);
        }
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        final float delay;
        final float rate;
        final float decay;
        final float depth;
        final String delayUnit;
        final String rateUnit;
        // Values are read into locals first, so a missing or mistyped key leaves every field as it
        // was rather than half-updated.
        try {
            delay = (float) jsonObject.getDouble("delay");
            rate = (float) jsonObject.getDouble("rate");
            decay = (float) jsonObject.getDouble("decay");
            depth = (float) jsonObject.getDouble("depth");
            delayUnit = jsonObject.getString("delay_unit");
            rateUnit = jsonObject.getString("rate_unit");

        } catch (JSONException JSONE) {
            return;
        }
        this.delay = delay;
        this.rate = rate;
        this.decay = decay;
        this.depth = depth;
        this.delayUnit = delayUnit;
        this.rateUnit = rateUnit;
    }

    public static final Creator<ChorusEffect> CREATOR = new Creator<ChorusEffect>() {
        @Override
        public ChorusEffect createFromParcel(Parcel in) {
            return new ChorusEffect(in);
        }

        @Override
        public ChorusEffect[] newArray(int size) {
            return new ChorusEffect[size];
        }
    };

    public float getDepth() {
        return depth;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(delayUnit);
        dest.writeString(rateUnit);
        dest.writeFloat(delay);
        dest.writeFloat(rate);
        dest.writeFloat(decay);
        dest.writeFloat(depth);
    }

    public ChorusEffect() {
    }

}
