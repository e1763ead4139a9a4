/*
 * Turns a treble level and the enabled flag stored in a Bundle into the treble activity's launch
 * intent. TrebleEffectBuilder writes the keys, fromBundle reads them, and createIntent forwards
 * them.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.TrebleEffectActivity;

public class TrebleEffectIntent extends EffectIntentBase {

    /**
     * The -1 survives only a null bundle; a bundle without the treble key sets 0, because getInt
     * has no -1 fallback here.
     */
    private int treble = -1;

    public static TrebleEffectIntent fromBundle(Bundle bundle) {
        TrebleEffectIntent intent = new TrebleEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        // The context goes to the activity's factory without a null check.
        return TrebleEffectActivity.createIntent(context, path, id, treble, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        treble = args.getInt("ARG_TREBLE");
        // A missing enabled key reads as true.
        setEnabled(args.getBoolean("ARG_TREBLE_ENABLED", true));
    }

    public static class TrebleEffectBuilder {

        private Bundle args;

        private TrebleEffectBuilder() {
            args = new Bundle();
        }

        public static TrebleEffectBuilder create() {
            return new TrebleEffectBuilder();
        }

        public TrebleEffectBuilder setTreble(int treble) {
            args.putInt("ARG_TREBLE", treble);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        public TrebleEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_TREBLE_ENABLED", enabled);
            return this;
        }
    }
}
