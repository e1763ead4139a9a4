/*
 * Moves chorus settings (delay, decay factor, depth, rate and the enabled flag) from a Bundle into
 * the chorus activity's launch intent. ChorusEffectBuilder writes each value under its own key,
 * fromBundle runs readArgs to load them into fields, and createIntent forwards the fields in a
 * fixed order. Each setter is optional, so a bundle may hold any subset of the values.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.ChorusEffectActivity;

public class ChorusEffectIntent extends EffectIntentBase {

    /**
     * All four parameters start at -1, and readArgs also uses -1 for absent keys. An unset value
     * therefore reaches the activity as -1, whether the bundle was null or just lacked the key.
     */
    private float delay = -1;
    private float decayFactor = -1;
    private float depth = -1;
    private float rate = -1;

    public static ChorusEffectIntent fromBundle(Bundle bundle) {
        ChorusEffectIntent intent = new ChorusEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // The arguments go in the order delay, decay factor, depth, rate, then enabled; all four
        // are floats, so swapping two of them would still compile.
        return ChorusEffectActivity.createIntent(context, path, id, delay, decayFactor, depth, rate, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        delay = args.getFloat("ARG_CHORUS_DELAY", -1);
        decayFactor = args.getFloat("ARG_CHORUS_DECAY_FACTOR", -1);
        depth = args.getFloat("ARG_CHORUS_DEPTH", -1);
        rate = args.getFloat("ARG_CHORUS_RATE", -1);
        // Enabled reads as true when the key is missing, matching the base class default.
        setEnabled(args.getBoolean("ARG_CHORUS_ENABLED", true));
    }

    public static class ChorusEffectBuilder {

        private Bundle args;

        private ChorusEffectBuilder() {
            args = new Bundle();
        }

        public static ChorusEffectBuilder create() {
            return new ChorusEffectBuilder();
        }

        /**
         * Decay factor for the echo.
         *
         * @param decayFactor echo decay value
         */
        public ChorusEffectBuilder setDecayFactor(float decayFactor) {
            args.putFloat("ARG_CHORUS_DECAY_FACTOR", decayFactor);
            return this;
        }

        /**
         * Rate of modulation.
         *
         * @param rate lfo rate
         */
        public ChorusEffectBuilder setRate(float rate) {
            args.putFloat("ARG_CHORUS_RATE", rate);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * Delay of audio echo.
         *
         * @param delay echo delay
         */
        public ChorusEffectBuilder setDelay(float delay) {
            args.putFloat("ARG_CHORUS_DELAY", delay);
            return this;
        }

        /**
         * Lfo modulation depth.
         *
         * @param depth modulation depth
         */
        public ChorusEffectBuilder setDepth(float depth) {
            args.putFloat("ARG_CHORUS_DEPTH", depth);
            return this;
        }

        public ChorusEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_CHORUS_ENABLED", enabled);
            return this;
        }
    }
}
