/*
 * Carries flanger settings (delay, depth, feedback, mix, rate, phase and the enabled flag) from a
 * Bundle to the flange activity's launch intent. FlangeEffectBuilder writes each value under its
 * own key, fromBundle reads them with readArgs, and createIntent forwards them in a fixed order.
 * Every setter is optional, and any value left out reaches the activity as its unset marker.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.FlangeEffectActivity;

public class FlangeEffectIntent extends EffectIntentBase {

    /**
     * Every parameter starts at -1, and readArgs also uses -1 for missing keys, so an unset value
     * reaches the activity as -1 either way. Feedback, whose range holds -1, uses Integer.MIN_VALUE
     * instead.
     */
    private float delay = -1;
    private float depth = -1;
    private int feedback = Integer.MIN_VALUE;
    private int mix = -1;
    private float rate = -1;
    private int phase = -1;

    public static FlangeEffectIntent fromBundle(Bundle bundle) {
        FlangeEffectIntent intent = new FlangeEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // The order is delay, depth, feedback, mix, rate, phase, enabled. Delay, depth and rate
        // are floats and feedback, mix and phase are ints, so swapping two of the same type still
        // compiles.
        return FlangeEffectActivity.createIntent(context, path, id, delay, depth, feedback, mix, rate, phase, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        delay = args.getFloat("ARG_FLANGER_DELAY", -1);
        depth = args.getFloat("ARG_FLANGER_DEPTH", -1);
        // The fallbacks here must match the field initializers, so that a null bundle and a bundle
        // lacking a key give the same result.
        feedback = args.getInt("ARG_FEEDBACK", Integer.MIN_VALUE);
        // Mix and phase are read with getInt, so they must be stored with putInt; a value stored
        // under another type makes getInt return the -1 fallback.
        mix = args.getInt("ARG_MIX", -1);
        rate = args.getFloat("ARG_FLANGER_RATE", -1);
        phase = args.getInt("ARG_PHASE", -1);
        setEnabled(args.getBoolean("ARG_FLANGER_ENABLED", true));
    }

    public static class FlangeEffectBuilder {

        private Bundle args;

        private FlangeEffectBuilder() {
            args = new Bundle();
        }

        public static FlangeEffectBuilder create() {
            return new FlangeEffectBuilder();
        }

        /**
         * Flanger delay.
         *
         * @param delay effect delay
         */
        public FlangeEffectBuilder setDelay(float delay) {
            args.putFloat("ARG_FLANGER_DELAY", delay);
            return this;
        }

        /**
         * Lfo modulation depth.
         *
         * @param depth modulation depth
         */
        public FlangeEffectBuilder setDepth(float depth) {
            args.putFloat("ARG_FLANGER_DEPTH", depth);
            return this;
        }

        /**
         * Feedback.
         *
         * @param feedback feedback value
         */
        public FlangeEffectBuilder setFeedback(int feedback) {
            // Storing -1 here sets a real feedback value: readArgs returns -1, not
            // Integer.MIN_VALUE, so the activity can tell it apart from an unset feedback.
            args.putInt("ARG_FEEDBACK", feedback);
            return this;
        }

        /**
         * Mix rate.
         *
         * @param mix mix rate
         */
        public FlangeEffectBuilder setMix(int mix) {
            args.putInt("ARG_MIX", mix);
            return this;
        }

        /**
         * Rate.
         *
         * @param rate effect rate
         */
        public FlangeEffectBuilder setRate(float rate) {
            args.putFloat("ARG_FLANGER_RATE", rate);
            return this;
        }

        /**
         * Phase.
         *
         * @param phase effect phase
         */
        public FlangeEffectBuilder setPhase(int phase) {
            args.putInt("ARG_PHASE", phase);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public FlangeEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_FLANGER_ENABLED", enabled);
            return this;
        }
    }
}
