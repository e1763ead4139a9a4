/*
 * Carries the echo delay, the decay factor and the enabled flag from a Bundle to the echo
 * activity's launch intent. EchoEffectBuilder writes the keys, fromBundle reads them through
 * readArgs, and createIntent forwards the values unchanged.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EchoEffectActivity;

public class EchoEffectIntent extends EffectIntentBase {

    /**
     * Both values start at -1, and readArgs falls back to -1 for absent keys, so -1 marks a value
     * nobody set; a -1 stored through the builder reads back the same way.
     */
    private float delay = -1;
    private float decayFactor = -1;

    public static EchoEffectIntent fromBundle(Bundle bundle) {
        EchoEffectIntent intent = new EchoEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // Delay comes before decay factor; both are floats, so the compiler would not catch a
        // swap.
        return EchoEffectActivity.createIntent(context, path, id, delay, decayFactor, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        delay = args.getFloat("ARG_ECHO_DELAY", -1);
        decayFactor = args.getFloat("ARG_ECHO_DECAY_FACTOR", -1);
        setEnabled(args.getBoolean("ARG_ECHO_ENABLED", true));
    }

    public static class EchoEffectBuilder {

        private Bundle args;

        private EchoEffectBuilder() {
            args = new Bundle();
        }

        public static EchoEffectBuilder create() {
            return new EchoEffectBuilder();
        }

        /**
         * Delay of audio echo.
         *
         * @param delay echo delay
         */
        public EchoEffectBuilder setDelay(float delay) {
            args.putFloat("ARG_ECHO_DELAY", delay);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * Writes only the flag; delay and decay stay absent, and read back as -1, unless their own
         * setters are called.
         */
        public EchoEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_ECHO_ENABLED", enabled);
            return this;
        }

        /**
         * Decay factor for the echo.
         *
         * @param decayFactor decay factor
         */
        public EchoEffectBuilder setDecayFactor(float decayFactor) {
            args.putFloat("ARG_ECHO_DECAY_FACTOR", decayFactor);
            return this;
        }
    }
}
