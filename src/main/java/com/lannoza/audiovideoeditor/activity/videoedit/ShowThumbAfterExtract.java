/*
 * Posted after ThumbnailTask's FFmpeg frame extraction; it hides the thumbnail progress bar and
 * hands the written file to setSourcePath.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;

class ShowThumbAfterExtract implements Runnable {
    final ThumbnailTask task;

    ShowThumbAfterExtract(final ThumbnailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.mPbLoadThumb.setVisibility(View.GONE);
        final ThumbnailTask task = this.task;
        task.owner.setSourcePath(task.file.getAbsolutePath());
    }
}
