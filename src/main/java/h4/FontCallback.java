package h4;

import android.graphics.Typeface;

/**
 * Told when the font of a FontResource is ready (fontResolvedSynchronously is true when it was
 * already at hand) or could not be loaded.
 */
public abstract class FontCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void onFontRetrievalFailed(int reason);
}
