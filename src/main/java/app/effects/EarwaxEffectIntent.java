/*
 * Wraps the earwax effect, which has no parameter besides the enabled flag. EarwaxEffectBuilder
 * stores that flag in a Bundle, fromBundle reads it back, and createIntent passes the path, the id
 * and the flag to the earwax activity.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EarwaxEffectActivity;

public class EarwaxEffectIntent extends EffectIntentBase {

    public static EarwaxEffectIntent fromBundle(Bundle bundle) {
        EarwaxEffectIntent intent = new EarwaxEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        return EarwaxEffectActivity.createIntent(context, path, id, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        // A missing key, like a null bundle, leaves the effect enabled, so only an explicit false
        // from the builder turns it off.
        setEnabled(args.getBoolean("ARG_EARWAX_ENABLED", true));
    }

    public static class EarwaxEffectBuilder {

        private Bundle args;

        private EarwaxEffectBuilder() {
            args = new Bundle();
        }

        public static EarwaxEffectBuilder create() {
            return new EarwaxEffectBuilder();
        }

        public Bundle getArgs() {
            return args;
        }

        public EarwaxEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_EARWAX_ENABLED", enabled);
            return this;
        }
    }
}
