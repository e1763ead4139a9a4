/*
 * Turns bass settings that BassEffectBuilder stores in a Bundle into the bass activity's launch
 * intent; fromBundle reads the keys and createIntent forwards the strength and the enabled flag.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.BassEffectActivity;

public class BassEffectIntent extends EffectIntentBase {

    /**
     * Stays -1 only when readArgs gets a null bundle; a bundle without the strength key sets it to
     * 0, because getInt falls back to 0.
     */
    private int strength = -1;

    public static BassEffectIntent fromBundle(Bundle bundle) {
        BassEffectIntent intent = new BassEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // There is no null-context check here; the context goes straight to the activity's
        // factory.
        return BassEffectActivity.createIntent(context, path, id, strength, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        strength = args.getInt("ARG_BASS");
        setEnabled(args.getBoolean("ARG_BASS_ENABLED", true));
    }

    public static class BassEffectBuilder {

        private Bundle args;

        private BassEffectBuilder() {
            args = new Bundle();
        }

        public static BassEffectBuilder create() {
            return new BassEffectBuilder();
        }

        public BassEffectBuilder setStrength(int strength) {
            args.putInt("ARG_BASS", strength);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public BassEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_BASS_ENABLED", enabled);
            return this;
        }
    }
}
