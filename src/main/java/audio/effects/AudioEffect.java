/*
 * Base type for the audio effects: a JSON-driven factory maps a type name to a concrete subclass,
 * marks it enabled or not, stamps its EffectType and then lets the subclass read its own
 * parameters. Each effect also travels through a Parcel: this class writes an enabled byte and the
 * type's ordinal, and subclasses append their own fields after it and read them back in the same
 * order.
 */
package audio.effects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class AudioEffect implements Parcelable {
    private boolean enabled = true;
    private EffectType type = EffectType.UNKNOWN;

    /**
     * Matching ignores case and surrounding spaces, so " Echo " gives ECHO; null, empty or
     * unmatched names give UNKNOWN.
     */
    public static EffectType parseType(String name) {
        if (TextUtils.isEmpty(name)) {
            return EffectType.UNKNOWN;
        }
        String normalized = name.toLowerCase().trim();
        switch (normalized) {
            case "trim":
                return EffectType.TRIM;
            case "fade":
                return EffectType.FADE;
            case "delay":
                return EffectType.DELAY;
            case "speed":
                return EffectType.SPEED;
            case "amplify":
                return EffectType.AMPLIFY;
            case "equalize":
                return EffectType.EQUALIZE;
            case "echo":
                return EffectType.ECHO;
            case "chorus":
                return EffectType.CHORUS;
            case "flanger":
                return EffectType.FLANGER;
            case "bass":
                return EffectType.BASS;
            case "pitch":
                return EffectType.PITCH;
            case "treble":
                return EffectType.TREBLE;
            case "earwax":
                return EffectType.EARWAX;
            default:
                return EffectType.UNKNOWN;
        }
    }

    /**
     * Returns null when params is null or the name maps to UNKNOWN, since no case builds an effect
     * for it. A missing "enabled" key reads as false through optBoolean, so an effect comes back
     * disabled unless the JSON says otherwise.
     */
    public static AudioEffect create(String type, JSONObject params) {
        if (params == null) {
            return null;
        }
        EffectType effectType = parseType(type);
        AudioEffect effect = null;
        switch (effectType) {
            case TRIM:
                effect = new TrimEffect();
                break;
            case FADE:
                effect = new FadeEffect();
                break;
            case DELAY:
                effect = new Delay();
                break;
            case SPEED:
                effect = new Speed();
                break;
            case AMPLIFY:
                effect = new AmplifyEffect();
                break;
            case EQUALIZE:
                effect = new EqualizerEffect();
                break;
            case ECHO:
                effect = new EchoEffect();
                break;
            case CHORUS:
                effect = new ChorusEffect();
                break;
            case FLANGER:
                effect = new Flanger();
                break;
            case BASS:
                effect = new BassEffect();
                break;
            case TREBLE:
                effect = new Treble();
                break;
            case EARWAX:
                effect = new Earwax();
                break;
            case PITCH:
                effect = new PitchEffect();
                break;
        }
        if (effect != null) {
            effect.setEnabled(params.optBoolean("enabled"));
            // The type is set here rather than in subclass constructors, so an effect built with a
            // no-arg constructor outside this factory keeps UNKNOWN.
            effect.setType(effectType);
            effect.readFromJson(params);
        }
        return effect;
    }

    public AudioEffect() {
    }

    public abstract String getDisplayName(Context context);
    protected abstract void readFromJson(JSONObject params);
    public abstract String getName();

    public boolean isEnabled() {
        return enabled;
    }

    public EffectType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(EffectType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(enabled ? (byte) 1 : 0);
        // The ordinal ties the parcel to the enum's declaration order; -1 marks a null type and is
        // mapped back to null on read.
        dest.writeInt(type == null ? -1 : getType().ordinal());
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order, because subclass parcel
     * constructors call this first and then continue reading from the same position.
     */
    public AudioEffect(Parcel in) {
        setEnabled(in.readByte() != 0);
        int tmpType = in.readInt();
        setType(tmpType == -1 ? null : AudioEffect.EffectType.values()[tmpType]);
    }

    public enum EffectType {
        UNKNOWN,
        TRIM,
        FADE,
        DELAY,
        SPEED,
        AMPLIFY,
        EQUALIZE,
        ECHO,
        CHORUS,
        FLANGER,
        BASS,
        PITCH,
        TREBLE,
        EARWAX
    }
}
