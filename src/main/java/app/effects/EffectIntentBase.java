package app.effects;

import android.content.Context;
import android.content.Intent;

/**
 * Base class for effect intents
 */
public abstract class EffectIntentBase {

    /**
     * Effects start enabled; each subclass's readArgs resets this and uses true when its key is
     * absent.
     */
    private boolean enabled = true;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    EffectIntentBase() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Creates the intent that launches the effect's activity.
     *
     * @param context activity context
     * @param path    source audio file path
     * @param id      id passed on to the effect's activity
     * @return launch intent
     */
    public abstract Intent createIntent(Context context, String path, long id);
}
