/*
 * Holds per-channel delay values for a delay effect, filled from JSON by readFromJson or restored
 * from a Parcel, with the values kept in whatever unit delay_unit names. The getters convert on
 * the way out: getDelay reports milliseconds and getDelays reports seconds, both depending on
 * whether the unit is "seconds".
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delay extends AudioEffect {

    private int channelCount;
    /**
     * Compared case-insensitively with "seconds"; any other value, null included, is treated as
     * milliseconds by the getters.
     */
    private String delayUnit;

    private float[] delays;

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Returns milliseconds, or 0 for an index outside 0..channelCount-1. With unit "seconds" a
     * stored 0.5 gives 500; with any other unit a stored 250 is returned as 250.
     */
    public float getDelay(int idx) {
        if (idx >= channelCount || idx < 0) {
            return 0f;
        }
        if ("seconds".equalsIgnoreCase(delayUnit)) {
            return delays[idx] * 1000f;
        }
        return delays[idx];
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_delay);
    }

    @Override
    public String getName() {
        return "Delay";
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        // Everything is parsed into locals first, so a missing key or bad value leaves all three
        // fields unchanged. Array entries past channels_count are dropped and missing ones stay 0.
        try {
            int channelCount = jsonObject.getInt("channels_count");
            String delayUnit = jsonObject.getString("delay_unit");
            float[] delays = new float[channelCount];
            JSONArray array = jsonObject.getJSONArray("delays");
            for (int i = 0; i < array.length(); i++) {
                if (i < channelCount) {
                    delays[i] = (float) array.getDouble(i);
                }
            }
            this.channelCount = channelCount;
            this.delayUnit = delayUnit;
            this.delays = delays;
        } catch (JSONException e) {
            // keep the previous values
        }
    }

    /**
     * Returns seconds in a new array, or null when no channels are set: a stored 250 in
     * milliseconds becomes 0.25, while a value already in seconds is copied unchanged.
     */
    public float[] getDelays() {
        if (channelCount <= 0) {
            return null;
        }
        float[] res = new float[channelCount];
        int k = 0;
        for (float value: delays) {
            if ("seconds".equalsIgnoreCase(delayUnit)) {
                res[k++] = value;
            } else {
                res[k++] = value / 1000f;
            }
        }
        return res;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first; channelCount, delayUnit, delays must stay in the order the Parcel
        // constructor reads them.
        super.writeToParcel(out, flags);
        out.writeInt(channelCount);
        out.writeString(delayUnit);
        out.writeFloatArray(delays);
    }

    public static final Parcelable.Creator<Delay> CREATOR
            = new Parcelable.Creator<Delay>() {
        public Delay createFromParcel(Parcel in) {
            return new Delay(in);
        }

        public Delay[] newArray(int size) {
            return new Delay[size];
        }
    };

    protected Delay(Parcel in) {
        super(in);
        channelCount = in.readInt();
        delayUnit = in.readString();
        delays = in.createFloatArray();
    }

    public Delay() {}
}
