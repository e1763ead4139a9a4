/*
 * Posted once ThumbnailTask has compressed a thumbnail into its file; it hides the progress bar
 * and passes that file to setSourcePath for decoding.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;

class ShowThumbAfterSave implements Runnable {
  final ThumbnailTask task;

  ShowThumbAfterSave(final ThumbnailTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.owner.mPbLoadThumb.setVisibility(View.GONE);
    final ThumbnailTask task = this.task;
    task.owner.setSourcePath(task.file.getAbsolutePath());
  }
}
