/*
 * Background worker that probes each path with the ffmpeg executor and keeps the media that has an
 * audio or video stream and a positive duration. It then posts the outcome to the handler's
 * thread. Success goes through ResultRunnable, which reads the same results list, and failure goes
 * through callback.onError. Either way the progress dialog is dismissed unless the activity is
 * finishing.
 */
package app.media2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

import ffmpeg.EffectParams;
import ffmpeg.FfmpegExecutor;

class BatchScanTask implements Runnable {
    final Activity activity;
    final int count;
    final String[] paths;
    final List results;
    final Handler handler;
    final VideoThumbnails.Callback callback;
    final ProgressDialog dialog;

    BatchScanTask(Activity activity, int count, String[] paths, List results, Handler handler, VideoThumbnails.Callback callback, ProgressDialog dialog) {
        this.activity = activity;
        this.count = count;
        this.paths = paths;
        this.results = results;
        this.handler = handler;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            FfmpegExecutor instance = FfmpegExecutor.getInstance(activity);
            // count bounds the loop, so it must not exceed paths.length.
            for (int i = 0; i < count; i++) {
                EffectParams effectParams = new EffectParams(paths[i]);
                instance.loadInfo(effectParams);
                if ((effectParams.hasVideo() || effectParams.hasAudio())
                        && effectParams.duration > 0) {
                    results.add(effectParams);
                }
            }
            // With nothing kept, one entry built from an empty path is added so onComplete still
            // receives a one-element array.
            if (results.isEmpty()) {
                results.add(new EffectParams(""));
            }
            handler.post(new ResultRunnable(this));
        } catch (Throwable th) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            } finally {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
            return;
        }
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
