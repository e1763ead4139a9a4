/*
 * Turns pitch settings from a Bundle into the pitch activity's launch intent. PitchEffectBuilder
 * stores a main frequency and a frequency, fromBundle reads them back through readArgs, and
 * createIntent forwards both with the enabled flag.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.PitchEffectActivity;

public class PitchEffectIntent extends EffectIntentBase {

    /**
     * Both frequencies start at -1, and absent keys also read as -1, so -1 means unset either way.
     */
    private float mainFrequency = -1;
    private float frequency = -1;

    public static PitchEffectIntent fromBundle(Bundle bundle) {
        PitchEffectIntent intent = new PitchEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // The id argument is not forwarded; only the context, the path, both frequencies and the
        // flag reach the activity.
        return PitchEffectActivity.createIntent(context, path, mainFrequency, frequency, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        mainFrequency = args.getFloat("ARG_PITCH_MAIN_FREQUENCY", -1);
        frequency = args.getFloat("ARG_PITCH_FREQUENCY", -1);
        setEnabled(args.getBoolean("ARG_PITCH_ENABLED", true));
    }

    public static class PitchEffectBuilder {

        private Bundle args;

        private PitchEffectBuilder() {
            args = new Bundle();
        }

        public static PitchEffectBuilder create() {
            return new PitchEffectBuilder();
        }

        public PitchEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_PITCH_ENABLED", enabled);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public PitchEffectBuilder setFrequency(float frequency) {
            args.putFloat("ARG_PITCH_FREQUENCY", frequency);
            return this;
        }

        /**
         * In the activity call the main frequency comes first, ahead of the frequency; both are
         * floats, so the compiler does not check their order.
         */
        public PitchEffectBuilder setMainFrequency(float mainFrequency) {
            args.putFloat("ARG_PITCH_MAIN_FREQUENCY", mainFrequency);
            return this;
        }
    }
}
