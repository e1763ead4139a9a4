/*
 * Builds the delay activity's launch intent from a channel count and an array of per-channel
 * delays read out of a Bundle. DelayEffectBuilder writes both values in one call, and fromBundle
 * reads them back. createIntent forwards them with the enabled flag and returns null for a null
 * context.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.DelayEffectActivity;

public class DelayEffectIntent extends EffectIntentBase {

    private int channels;
    /**
     * Null when no bundle was read or when the bundle lacks the defaults key, because
     * getFloatArray returns null in that case.
     */
    private float[] defaults;

    public static DelayEffectIntent fromBundle(Bundle bundle) {
        DelayEffectIntent intent = new DelayEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        if (context == null) {
            return null;
        }
        return DelayEffectActivity.createIntent(context, path, id, channels, defaults, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        channels = args.getInt("ARG_NUM_CHANNELS");
        defaults = args.getFloatArray("ARG_DEFAULTS");
        setEnabled(args.getBoolean("ARG_DELAY_ENABLED", true));
    }

    public static class DelayEffectBuilder {

        private Bundle args;

        private DelayEffectBuilder() {
            args = new Bundle();
        }

        public static DelayEffectBuilder create() {
            return new DelayEffectBuilder();
        }

        /**
         * @param channels amount of audio channels
         * @param defaults delays for each channel
         */
        public DelayEffectBuilder setChannelDefaults(int channels, float... defaults) {
            // The count and the array are stored together. For example, setChannelDefaults(2,
            // 0.3f, 0.5f) stores 2 and {0.3, 0.5}, while passing no delays stores an empty array,
            // not null.
            args.putInt("ARG_NUM_CHANNELS", channels);
            args.putFloatArray("ARG_DEFAULTS", defaults);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public DelayEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_DELAY_ENABLED", enabled);
            return this;
        }
    }
}
