/*
 * Holds an echo's delay, decay and delay unit, read from JSON or a Parcel, and converts the delay
 * between seconds and milliseconds for callers such as the timeline's duration calculation.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoEffect extends AudioEffect {
    private float delay;
    private float decay;
    private String delayUnit;

    public EchoEffect() {
    }

    @Override
    public String getName() {
        return "Echo";
    }

    public float getDecay() {
        return decay;
    }

    /**
     * Only a unit equal to "seconds", ignoring case, is scaled; any other unit, including null, is
     * taken as already in milliseconds. For example, 0.5 with "seconds" gives 500.
     */
    public float getDelayMillis() {
        if ("seconds".equalsIgnoreCase(delayUnit)) {
            return delay * 1000;
        }
        return delay;
    }

    /**
     * Mirror of getDelayMillis: 250 with a non-seconds unit gives 0.25, while a value in seconds
     * is returned unchanged.
     */
    public float getDelaySeconds() {
        if ("seconds".equalsIgnoreCase(delayUnit)) {
            return delay;
        }
        return delay / 1000;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_echo);
    }

    @Override
    protected void readFromJson(JSONObject params) {
        // Parsed into locals, so a missing key aborts the read without changing any field.
        float delay;
        float decay;
        String delayUnit;
        try {
            delay = (float) params.getDouble("delay");
            decay = (float) params.getDouble("decay");
            delayUnit = params.getString("delay_unit");
        } catch (JSONException e) {
            return;
        }
        this.delay = delay;
        this.decay = decay;
        this.delayUnit = delayUnit;
    }

    public static final Creator<EchoEffect> CREATOR = new Creator<EchoEffect>() {
        @Override
        public EchoEffect createFromParcel(Parcel in) {
            return new EchoEffect(in);
        }

        @Override
        public EchoEffect[] newArray(int size) {
            return new EchoEffect[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(delay);
        dest.writeFloat(decay);
        dest.writeString(delayUnit);
    }

    protected EchoEffect(Parcel in) {
        super(in);
        delay = in.readFloat();
        decay = in.readFloat();
        delayUnit = in.readString();
    }
}
