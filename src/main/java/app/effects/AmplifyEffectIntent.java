/*
 * Carries amplify-effect settings from a Bundle to the amplify activity's launch intent.
 * AmplifyEffectBuilder fills a Bundle under fixed keys. fromBundle creates an instance and reads
 * those keys back through readArgs. createIntent then hands the amplify value and the enabled flag
 * from EffectIntentBase to the activity, so the builder's key strings must match the ones readArgs
 * reads.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.AmplifyEffectActivity;

public class AmplifyEffectIntent extends EffectIntentBase {

    private float amplifyValue;

    public static AmplifyEffectIntent fromBundle(Bundle bundle) {
        AmplifyEffectIntent intent = new AmplifyEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // A null context gives a null intent instead of a call into the activity, so callers must
        // check the result.
        if (context == null) {
            return null;
        }
        return AmplifyEffectActivity.createIntent(context, path, id, amplifyValue, isEnabled());
    }

    public void readArgs(Bundle args) {
        // A null or empty bundle leaves amplifyValue at 0 and enabled at its base default of true.
        if (args == null || args.isEmpty()) {
            return;
        }
        amplifyValue = args.getFloat("ARG_AMPLIFY_VALUE", 0);
        setEnabled(args.getBoolean("ARG_AMPLIFY_ENABLED", true));
    }

    public static class AmplifyEffectBuilder {

        private Bundle args;

        private AmplifyEffectBuilder() {
            args = new Bundle();
        }

        public static AmplifyEffectBuilder create() {
            return new AmplifyEffectBuilder();
        }

        /**
         * @param value amplification value
         */
        public AmplifyEffectBuilder setAmplifyValue(float value) {
            args.putFloat("ARG_AMPLIFY_VALUE", value);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public AmplifyEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_AMPLIFY_ENABLED", enabled);
            return this;
        }
    }
}
