/*
 * Carries the settings of a flanger effect: five strings for units, interpolation and shape, plus
 * six numeric parameters, read together from JSON or restored from a Parcel. getDelay converts the
 * delay to milliseconds when delay_unit is "seconds"; the other getters return values as stored.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Flanger extends AudioEffect {

    private String delayUnit;
    private String rateUnit;
    private String feedbackUnit;
    private String interp;
    private String shape;

    private float delay;
    private float depth;
    private int feedback;
    private int mix;
    private float rate;
    private int phase;

    /**
     * With delay_unit "seconds" a stored 0.002 becomes 2 ms; any other unit, or null, returns the
     * value unchanged.
     */
    public float getDelay() {
        if ("seconds".equalsIgnoreCase(delayUnit)) {
            return delay * 1000f;
        }
        return delay;
    }

    public float getDepth() {
        return depth;
    }

    @Override
    public String getDisplayName(Context context) {
        // Without a Context no resources can be read, so the fixed English name is returned
        // instead.
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_flanger);
    }

    public int getFeedback() {
        return feedback;
    }

    public int getMix() {
        return mix;
    }

    @Override
    public String getName() {
        return "Flanger";
    }

    public int getPhase() {
        return phase;
    }

    public float getRate() {
        return rate;
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        // All eleven values are read into locals before any field is assigned, so one missing or
        // malformed key throws before the assignments and the effect keeps every previous setting.
        try {
            String delayUnit = jsonObject.getString("delay_unit");
            String rateUnit = jsonObject.getString("rate_unit");
            String feedbackUnit = jsonObject.getString("feedback_unit");
            String interp = jsonObject.getString("interp");
            String shape = jsonObject.getString("shape");

            float delay = (float) jsonObject.getDouble("delay");
            float depth = (float) jsonObject.getDouble("depth");
            int feedback = jsonObject.getInt("feedback");
            int mix = jsonObject.getInt("mix");
            float rate = (float) jsonObject.getDouble("rate");
            int phase = jsonObject.getInt("phase");

            this.delayUnit = delayUnit;
            this.rateUnit = rateUnit;
            this.feedbackUnit = feedbackUnit;
            this.interp = interp;
            this.shape = shape;
            this.rate = rate;
            this.delay = delay;
            this.depth = depth;
            this.feedback = feedback;
            this.mix = mix;
            this.phase = phase;
        } catch (JSONException e) {
            // keep the previous values
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order differs from field declaration order: the three units, then the six numbers,
        // then interp and shape last. The Parcel constructor reads in this exact sequence after
        // the base fields, so any change must be made in both places.
        super.writeToParcel(out, flags);
        out.writeString(delayUnit);
        out.writeString(rateUnit);
        out.writeString(feedbackUnit);
        out.writeFloat(delay);
        out.writeFloat(depth);
        out.writeInt(feedback);
        out.writeInt(mix);
        out.writeFloat(rate);
        out.writeInt(phase);
        out.writeString(interp);
        out.writeString(shape);
    }

    public static final Parcelable.Creator<Flanger> CREATOR
            = new Parcelable.Creator<Flanger>() {
        public Flanger createFromParcel(Parcel in) {
            return new Flanger(in);
        }

        public Flanger[] newArray(int size) {
            return new Flanger[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; a mismatch would shift every later read onto the
     * wrong value.
     */
    protected Flanger(Parcel in) {
        super(in);
        delayUnit = in.readString();
        rateUnit = in.readString();
        feedbackUnit = in.readString();
        delay = in.readFloat();
        depth = in.readFloat();
        feedback = in.readInt();
        mix = in.readInt();
        rate = in.readFloat();
        phase = in.readInt();
        interp = in.readString();
        shape = in.readString();
    }

    public Flanger() {}
}
