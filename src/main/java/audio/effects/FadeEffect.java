/*
 * Fade audio effect with separate fade-in and fade-out switches and integer durations whose unit
 * is named by durationUnit. JSON input and the Parcel constructor fill the same five fields. The
 * Parcel constructor reads them in the order writeToParcel emits them, after the AudioEffect part.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FadeEffect extends AudioEffect {
    private boolean fadeIn;
    private boolean fadeOut;
    private int fadeInDuration;
    private int fadeOutDuration;
    private String durationUnit;
    protected FadeEffect(Parcel in) {
        super(in);
        // Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel.
        fadeIn = in.readByte() != 0;
        fadeOut = in.readByte() != 0;
        fadeInDuration = in.readInt();
        fadeOutDuration = in.readInt();
        durationUnit = in.readString();

    }

    @Override
    public String getName() {
        return "Fade";
    }


    public boolean isFadeIn() {

        return fadeIn;
    }

    public float getFadeInDurationSeconds() {
        // A duration in seconds is returned as it is; any other unit is treated as milliseconds,
        // so 1500 gives 1.5. Because the value is stored as an int, a seconds value never has a
        // fraction.
        return "seconds".equalsIgnoreCase(durationUnit) ? fadeInDuration : (fadeInDuration / 1000f);
    }

    public float getFadeOutDurationSeconds() {
        // Same unit conversion as the fade-in getter.
        return "seconds".equalsIgnoreCase(durationUnit) ? fadeOutDuration : (fadeOutDuration / 1000f);
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        } else {
            return context.getString(R.string.audeffect_fade);
        }
    }

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        final boolean fadeIn;
        final boolean fadeOut;
        final int fadeInDuration;
        final int fadeOutDuration;
        final String durationUnit;
        // All five keys are required. If any is missing or has the wrong type, the method returns
        // with no field changed.
        try {
            fadeIn = jsonObject.getBoolean("fade_in");
            fadeOut = jsonObject.getBoolean("fade_out");
            fadeInDuration = jsonObject.getInt("fadein_duration");
            fadeOutDuration = jsonObject.getInt("fadeout_duration");
            durationUnit = jsonObject.getString("duration_unit");

        } catch (JSONException JSONE) {
            return;
        }
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.fadeInDuration = fadeInDuration;
        this.fadeOutDuration = fadeOutDuration;
        this.durationUnit = durationUnit;

    }
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (fadeIn ? 1 : 0));
        dest.writeByte((byte) (fadeOut ? 1 : 0));
        dest.writeInt(fadeInDuration);
        dest.writeInt(fadeOutDuration);
        dest.writeString(durationUnit);
    }
    public static final Creator<FadeEffect> CREATOR = new Creator<FadeEffect>() {
        @Override
        public FadeEffect createFromParcel(Parcel in) {
            return new FadeEffect(in);
        }

        @Override
        public FadeEffect[] newArray(int size) {
            return new FadeEffect[size];
        }
    };


    public FadeEffect() {
    }
}
