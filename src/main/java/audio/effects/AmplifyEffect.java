/*
 * Holds an amplification effect's amount and unit string. It is filled from JSON through the
 * shared factory in AudioEffect or rebuilt from a Parcel, where the constructor reads the base
 * fields first and then the float and the unit, in the same order writeToParcel writes them.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplifyEffect extends AudioEffect {

    private float amplify;
    private String amplifyUnit;

    public AmplifyEffect() {
    }

    @Override
    public String getName() {
        return "Amplify";
    }

    public float getAmplify() {
        return amplify;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        }
        return context.getString(R.string.audeffect_amplifier);
    }

    @Override
    protected void readFromJson(JSONObject params) {
        // Values are parsed into locals first, so a missing or non-numeric key returns before
        // either field is assigned. Both fields then keep their previous values (0 and null on a
        // fresh instance) instead of only one being set.
        float amplify;
        String amplifyUnit;
        try {
            amplify = (float) params.getDouble("amplify");
            amplifyUnit = params.getString("amplify_unit");
        } catch (JSONException e) {
            return;
        }
        this.amplify = amplify;
        this.amplifyUnit = amplifyUnit;
    }

    public static final Creator<AmplifyEffect> CREATOR = new Creator<AmplifyEffect>() {
        @Override
        public AmplifyEffect createFromParcel(Parcel in) {
            return new AmplifyEffect(in);
        }

        @Override
        public AmplifyEffect[] newArray(int size) {
            return new AmplifyEffect[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(amplify);
        dest.writeString(amplifyUnit);
    }

    protected AmplifyEffect(Parcel in) {
        super(in);
        amplify = in.readFloat();
        amplifyUnit = in.readString();
    }
}
