/*
 * Carries fade-in and fade-out settings from a Bundle into the fade activity's launch intent.
 * FadeEffectBuilder stores each direction as a flag plus a duration in milliseconds, and
 * fromBundle reads all four values through readArgs. createIntent forwards them as fade-in flag,
 * fade-in duration, fade-out flag, fade-out duration and enabled, and returns null for a null
 * context.
 */
package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.FadeActivity;

public class FadeEffectIntent extends EffectIntentBase {

    private boolean fadeIn;
    private boolean fadeOut;
    private int fadeInDuration;
    private int fadeOutDuration;

    public static FadeEffectIntent fromBundle(Bundle bundle) {
        FadeEffectIntent intent = new FadeEffectIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        if (context == null) {
            return null;
        }
        return FadeActivity.createIntent(context, path, id, fadeIn, fadeInDuration, fadeOut, fadeOutDuration, isEnabled());
    }

    public void readArgs(Bundle args) {
        if (args == null) {
            return;
        }
        // Absent keys read as false and 0, so a direction never passed to the builder is off with
        // zero duration. For example, calling only setFadeIn(true, 2000) gives fadeIn true with
        // 2000 and fadeOut false with 0.
        fadeIn = args.getBoolean("ARG_FADE_IN");
        fadeOut = args.getBoolean("ARG_FADE_OUT");
        fadeInDuration = args.getInt("ARG_FADE_IN_DURATION");
        fadeOutDuration = args.getInt("ARG_FADE_OUT_DURATION");
        setEnabled(args.getBoolean("ARG_FADE_ENABLED", true));
    }

    public static class FadeEffectBuilder {

        private Bundle args;

        private FadeEffectBuilder() {
            args = new Bundle();
        }

        public static FadeEffectBuilder create() {
            return new FadeEffectBuilder();
        }

        /**
         * @param fadeIn         fade in flag
         * @param durationMillis fade in duration
         */
        public FadeEffectBuilder setFadeIn(boolean fadeIn, int durationMillis) {
            // The flag and the duration are stored as a pair, so a later call overwrites both, and
            // the duration is kept even when the flag is false.
            args.putBoolean("ARG_FADE_IN", fadeIn);
            args.putInt("ARG_FADE_IN_DURATION", durationMillis);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * @param fadeOut        fade out flag
         * @param durationMillis fade out duration
         */
        public FadeEffectBuilder setFadeOut(boolean fadeOut, int durationMillis) {
            args.putBoolean("ARG_FADE_OUT", fadeOut);
            args.putInt("ARG_FADE_OUT_DURATION", durationMillis);
            return this;
        }

        public FadeEffectBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_FADE_ENABLED", enabled);
            return this;
        }
    }
}
