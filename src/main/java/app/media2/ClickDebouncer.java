/*
 * Drops repeat clicks: the static flag is shared by every subclass instance, so after one accepted
 * click all others are ignored until the view's queued reset runs.
 */
package app.media2;

import android.view.View;

public abstract class ClickDebouncer implements View.OnClickListener {
    static boolean enabled = true;

    static private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(resetRunnable);
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);

}
