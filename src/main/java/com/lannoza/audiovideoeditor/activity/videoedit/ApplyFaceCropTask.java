/*
 * Runs on the cropper's handler after FaceDetectTask.run has found faces. It adds one crop
 * highlight per face, or one centered crop when no face was found.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.widget.Toast;

import com.lannoza.audiovideoeditor.cropimage.CropHighlightView;

class ApplyFaceCropTask implements Runnable {
  final FaceDetectTask task;

  ApplyFaceCropTask(final FaceDetectTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    final FaceDetectTask task = this.task;
    task.cropper.multipleFaces = task.faceCount > 1;

    if (task.faceCount > 0) {
      for (int i = 0; i < task.faceCount; ++i) {
        task.addFaceCrop(task.faces[i]);
      }
    } else {
      task.addCenteredCrop();
    }
    this.task.cropper.mImageView.invalidate();
    // Only a single highlight becomes selectedFaceView here, and buildFfmpegCommand later reads
    // its crop rectangle.
    if (this.task.cropper.mImageView.highlightViews.size() == 1) {
      this.task.cropper.selectedFaceView = (CropHighlightView) this.task.cropper.mImageView.highlightViews.get(0);
      this.task.cropper.selectedFaceView.setFocused(true);
    }
    if (task.faceCount > 1) {
      Toast.makeText(task.cropper, "Multi face crop help",
          Toast.LENGTH_SHORT).show();
    }
  }
}
