/*
 * Turns equalizer settings held in a Bundle into the equalize activity's launch intent.
 * EqualizeEffectBuilder writes the max frequency on its own and the preset name, preamp and band
 * values as a group. fromBundle reads them with readArgs, and createIntent forwards them as max
 * frequency, preset, bands, preamp and enabled. A null context gives a null intent.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EqualizeEffectActivity;

public class EqualizeEffectIntent extends EffectIntentBase {

    private String presetName;
    private float[] bands;
    private float preamp;
    private float maxFrequency;

    public static EqualizeEffectIntent fromBundle(Bundle bundle) {
        EqualizeEffectIntent intent = new EqualizeEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        if (context == null) {
            return null;
        }
        return EqualizeEffectActivity.createIntent(context, path, id, maxFrequency, presetName, bands, preamp, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        // Missing keys give 0 for max frequency and preamp and null for the preset name and bands,
        // which are the Bundle defaults; unlike the effects that use -1, no marker value shows
        // that a value was never set.
        maxFrequency = args.getFloat("ARG_MAX_FREQUENCY");
        presetName = args.getString("ARG_EQUALIZE_PRESET");
        bands = args.getFloatArray("ARG_EQUALIZE_BANDS");
        preamp = args.getFloat("ARG_EQUALIZE_PREAMP");
        setEnabled(args.getBoolean("ARG_EQUALIZE_ENABLED", true));
    }

    public static class EqualizeEffectBuilder {

        private Bundle args;

        private EqualizeEffectBuilder() {
            args = new Bundle();
        }

        public static EqualizeEffectBuilder create() {
            return new EqualizeEffectBuilder();
        }

        /**
         * @param maxFrequency equalizer max frequency
         */
        public EqualizeEffectBuilder setMaxFrequency(float maxFrequency) {
            this.args.putFloat("ARG_MAX_FREQUENCY", maxFrequency);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * @param presetName equalizer name
         * @param preamp     equalizer preamp
         * @param bands      values that will be set to every band
         */
        public EqualizeEffectBuilder setEqualization(String presetName, float preamp, float[] bands) {
            // The preset, bands and preamp are written together, so a second call replaces all
            // three, and a null bands argument reads back as null.
            this.args.putString("ARG_EQUALIZE_PRESET", presetName);
            this.args.putFloatArray("ARG_EQUALIZE_BANDS", bands);
            this.args.putFloat("ARG_EQUALIZE_PREAMP", preamp);
            return this;
        }

        public EqualizeEffectBuilder setEnabled(boolean enabled) {
            this.args.putBoolean("ARG_EQUALIZE_ENABLED", enabled);
            return this;
        }
    }
}
