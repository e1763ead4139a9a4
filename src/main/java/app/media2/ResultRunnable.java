/*
 * Runs on the handler's thread after a successful scan and hands the batch's collected entries to
 * callback.onComplete as an array, unless no callback was given.
 */
package app.media2;

import java.util.List;

import ffmpeg.EffectParams;

class ResultRunnable implements Runnable {
    final BatchScanTask batch;

    ResultRunnable(BatchScanTask batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        if (batch.callback != null) {
            List result = batch.results;
            batch.callback.onComplete(((EffectParams[]) result.toArray(
                    new EffectParams[result.size()])));
        }
    }
}
