/*
 * Trim audio effect holding start and end positions in milliseconds and an optional trimPath. It
 * is loaded from JSON, or from a Parcel in the order writeToParcel writes the fields.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrimEffect extends AudioEffect {
    private long startMs = 0;
    private long endMs = 0;
protected TrimEffect(Parcel in) {
        super(in);
        startMs = in.readLong();
        endMs = in.readLong();
        trimPath = in.readString();
    }
    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public long getDurationMs() {
        // No order between start and end is enforced, so an end before the start gives a negative
        // duration.
        return getEndMs() - getStartMs();
    }

    @Override
    public String getName() {
        return "Trim";
    }

    public float getDurationSeconds() {
        // The millisecond span is divided by 1000; for example, start 500 and end 3000 give 2.5
        // seconds.
        return ((endMs - startMs)/1000.0F);
    }

    /**
     * Lets the path be replaced after loading.
     */
    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public String getTrimPath() {
        return trimPath;
    }

    @Override
    public String getDisplayName(Context context) {
        if (context == null) {
            return getName();
        } else {
            return context.getString(R.string.audeffect_trim);
        }
    }

    private String trimPath;

    @Override
    protected void readFromJson(JSONObject jsonObject) {
        final long startMs;
        final long endMs;
        final String trimPath;
        try {
            startMs = jsonObject.getLong("start");
            endMs = jsonObject.getLong("end");
            // optString does not throw, so a missing trimPath does not stop start and end from
            // being applied. Only a missing or non-numeric start or end aborts the read, and then
            // all three fields stay unchanged.
            trimPath = jsonObject.optString("trimPath");

        } catch (JSONException JSONE) {
            return;
        }

        this.startMs = startMs;
        this.endMs = endMs;
        this.trimPath = trimPath;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startMs);
        dest.writeLong(endMs);
        dest.writeString(trimPath);
    }


    public static final Creator<TrimEffect> CREATOR = new Creator<TrimEffect>() {
        @Override
        public TrimEffect createFromParcel(Parcel in) {
            return new TrimEffect(in);
        }

        @Override
        public TrimEffect[] newArray(int size) {
            return new TrimEffect[size];
        }
    };

    public TrimEffect() {
    }
}
