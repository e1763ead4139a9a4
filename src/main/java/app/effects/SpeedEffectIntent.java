/*
 * Carries a speed value and the enabled flag from a Bundle to the speed activity's launch intent.
 * SpeedEffectBuilder writes them, fromBundle reads them, and createIntent forwards them, returning
 * null for a null context.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.SpeedEffectActivity;

public class SpeedEffectIntent extends EffectIntentBase {

    private int speed;

    public static SpeedEffectIntent fromBundle(Bundle bundle) {
        SpeedEffectIntent intent = new SpeedEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        if (context == null) {
            return null;
        }
        return SpeedEffectActivity.createIntent(context, path, id, speed, isEnabled());
    }

    public void readArgs(Bundle args) {
        // An empty bundle returns here and leaves speed at its field default of 0. A non-empty
        // bundle without the speed key gives 100; for example, a bundle holding only the enabled
        // flag gives a speed of 100.
        if (args == null || args.isEmpty()) {
            return;
        }
        speed = args.getInt("ARG_SPEED", 100);
        setEnabled(args.getBoolean("ARG_SPEED_ENABLED", true));
    }

    public static class SpeedEffectBuilder {

        private Bundle args;

        private SpeedEffectBuilder() {
            args = new Bundle();
        }

        public static SpeedEffectBuilder create() {
            return new SpeedEffectBuilder();
        }

        /**
         * @param speed effect speed, read as 100 when not set
         */
        public SpeedEffectBuilder setSpeed(int speed) {
            args.putInt("ARG_SPEED", speed);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public SpeedEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_SPEED_ENABLED", enabled);
            return this;
        }
    }
}
