package app.youtube.listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Receives the player's fullscreen requests. The view passed on entry is what to show, and
 * onExitFullscreen signals the matching exit request.
 */
public interface FullscreenListener {

    /**
     * Called when the player requests to enter fullscreen.
     *
     * @param fullscreenView the fullscreen view.
     * @param exitFullscreen used to exit fullscreen.
     */
    void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen);

    /**
     * Called when the player requests to exit fullscreen.
     */
    void onExitFullscreen();
}
