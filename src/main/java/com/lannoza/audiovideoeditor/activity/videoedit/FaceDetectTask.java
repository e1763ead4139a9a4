/*
 * Finds faces in cropper.bitmap and turns them into starting crop rectangles. run captures the
 * image view's matrix and shrinks the bitmap to at most 256 pixels wide for
 * android.media.FaceDetector. It then inverts scale so face coordinates map back to the full
 * bitmap, and posts an ApplyFaceCropTask that calls addFaceCrop for each face or addCenteredCrop.
 * scale is shared state: addFaceCrop relies on run having left it as the inverse factor.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Log;

import com.lannoza.audiovideoeditor.cropimage.CropHighlightView;

class FaceDetectTask implements Runnable {
  final VideoCropper cropper;
  Matrix imageMatrix;
  float scale;
  FaceDetector.Face[] faces;
  int faceCount;

  /**
   * Builds a square centered on the face midpoint, n pixels out on each side. Example:
   * eyesDistance 10 and scale 4 give n = 80, so a midpoint at (200, 300) yields x 120..280 and y
   * 220..380.
   */
  final void addFaceCrop(final FaceDetector.Face face) {
    final PointF midPoint = new PointF();
    final int n = (int) (face.eyesDistance() * this.scale) * 2;
    face.getMidPoint(midPoint);
    midPoint.x *= this.scale;
    midPoint.y *= this.scale;
    final CropHighlightView cropHighlightView = new CropHighlightView(this.cropper.mImageView);
    final int width = this.cropper.bitmap.getWidth();
    final int height = this.cropper.bitmap.getHeight();
    final Rect rect = new Rect(0, 0, width, height);
    final RectF rectF = new RectF((int) midPoint.x, (int) midPoint.y, (int) midPoint.x,
        (int) midPoint.y);
    rectF.inset(-n, -n);
    // Each overflow check shrinks both axes by the overflow, so the rectangle stays square and
    // centered. Example: midpoint x 50 with n 80 gives left -30; an inset of 30 gives x 0..100 and
    // also cuts the height by 60.
    if (rectF.left < 0.0f) {
      rectF.inset(-rectF.left, -rectF.left);
    }
    if (rectF.top < 0.0f) {
      rectF.inset(-rectF.top, -rectF.top);
    }
    if (rectF.right > rect.right) {
      rectF.inset(rectF.right - rect.right, rectF.right - rect.right);
    }
    if (rectF.bottom > rect.bottom) {
      rectF.inset(rectF.bottom - rect.bottom, rectF.bottom - rect.bottom);
    }
    RectF rectF2 = rectF;
    boolean freeRatio = false;
    Log.i("FreeRatio::", String.valueOf(freeRatio));
    // Free ratio: the crop covers the whole image
    if (cropper.aspectX == 0 && cropper.aspectY == 0) {
      freeRatio = true;
      Log.i("FreeRatio::", String.valueOf(freeRatio));
      rectF2 = new RectF(rect);
    }
    // The last argument is true only when both aspect values are nonzero. Unlike addCenteredCrop,
    // this does not clear earlier highlight views.
    cropHighlightView.setup(this.imageMatrix, rect, rectF2, this.cropper.ratioLocked,
        (
        this.cropper.aspectX != 0 && this.cropper.aspectY != 0));
    this.cropper.mImageView.addHighlightView(cropHighlightView);
  }

  // Initial crop, centered on the image
  final void addCenteredCrop() {
    final CropHighlightView cropHighlightView = new CropHighlightView(this.cropper.mImageView);
    final int width = this.cropper.bitmap.getWidth();
    final int height = this.cropper.bitmap.getHeight();
    final Rect rect = new Rect(0, 0, width, height);
    // Starts from four fifths of the shorter side, then shortens one edge to the ratio. Example:
    // 1000x800 at 16:9 gives min 640, height2 = 640 × 9 / 16 = 360, and origin (180, 220).
    int min = Math.min(width, height) * 4 / 5;
    int height2 = min;
    if (this.cropper.aspectX != 0 && this.cropper.aspectY != 0) {
      height2 = min;
      if (this.cropper.aspectX > this.cropper.aspectY) {
        height2 = min * this.cropper.aspectY / this.cropper.aspectX;
      } else {
        min = min * this.cropper.aspectX / this.cropper.aspectY;
      }
    }
    final int n = (width - min) / 2;
    final int n2 = (height - height2) / 2;
    RectF rectF = new RectF(n, n2, n + min, n2 + height2);
    // Free ratio: the crop covers the whole image
    if (cropper.aspectX == 0 && cropper.aspectY == 0) {
      rectF = new RectF(rect);
    }
    cropHighlightView.setup(this.imageMatrix, rect, rectF, this.cropper.ratioLocked, (
        this.cropper.aspectX != 0 && this.cropper.aspectY != 0));
    // Clearing first leaves exactly one highlight, so ApplyFaceCropTask selects it.
    this.cropper.mImageView.highlightViews.clear();
    this.cropper.mImageView.addHighlightView(cropHighlightView);
  }

  private Bitmap createDetectionBitmap() {
    if (this.cropper.bitmap == null) {
      return null;
    }
    // Only widths above 256 change scale. For example, width 1024 gives 0.25 and a 256-pixel-wide
    // detection bitmap, which run turns into a factor of 4.
    if (this.cropper.bitmap.getWidth() > 256) {
      this.scale = 256.0f / this.cropper.bitmap.getWidth();
    }
    final Matrix matrix = new Matrix();
    matrix.setScale(this.scale, this.scale);
    return Bitmap.createBitmap(this.cropper.bitmap, 0, 0, this.cropper.bitmap.getWidth(),
        this.cropper.bitmap.getHeight(), matrix, true);
  }

  FaceDetectTask(final VideoCropper cropper) {
    this.scale = 1.0f;
    // The array length is the maxFaces passed to FaceDetector, so at most three faces are found.
    this.faces = new FaceDetector.Face[3];
    this.cropper = cropper;
  }

  @Override public void run() {
    this.imageMatrix = this.cropper.mImageView.getImageMatrix();
    final Bitmap detectionBitmap = this.createDetectionBitmap();
    this.scale = 1.0f / this.scale;
    if (detectionBitmap != null) {
      this.faceCount = new FaceDetector(detectionBitmap.getWidth(), detectionBitmap.getHeight(),
          this.faces.length).findFaces(detectionBitmap, this.faces);
    }
    // Bitmap.createBitmap can return the source itself, so this identity check keeps
    // cropper.bitmap from being recycled.
    if (detectionBitmap != null && detectionBitmap != this.cropper.bitmap) {
      detectionBitmap.recycle();
    }

    this.cropper.handler.post(new ApplyFaceCropTask(this));
  }
}
