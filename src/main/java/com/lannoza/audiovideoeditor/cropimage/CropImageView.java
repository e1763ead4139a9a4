/*
 * Shows a bitmap through a matrix built from two parts: baseMatrix fits the bitmap into the view,
 * and suppMatrix adds the shift made by center. applyMatrix combines them, hands the result to the
 * image view and to every crop box, then redraws, so the boxes stay lined up with the image after
 * any fit or shift. Touch handling is a small state machine: a down event picks the first box and
 * edge hit, move events pass the step since the last event to that box, and up or cancel ends the
 * drag. A VideoCropper context in multiple-face mode replaces dragging with picking one box.
 */
package com.lannoza.audiovideoeditor.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.lannoza.audiovideoeditor.activity.videoedit.VideoCropper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap fitted into the view and the crop boxes over it. A drag on a box moves it, a
 * drag on its edge resizes it. When the cropper found several faces, the first tap picks the box
 * to crop and drops the others.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Boxes are drawn in list order and the touch search takes the first box that reports a hit,
     * so an earlier box wins where boxes overlap.
     */
    public final List<CropHighlightView> highlightViews = new ArrayList<>();
    /** Fits the bitmap into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's part: the shift that center applies. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * The same object is recomputed and returned by every getImageViewMatrix call, so anyone
     * holding it sees later changes; CropHighlightView.setMatrix copies it.
     */
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private CropHighlightView motionHighlightView;
    /**
     * Set on a down event that hits a box; reset to GROW_NONE on up or cancel.
     */
    private int motionEdge = CropHighlightView.GROW_NONE;
    /**
     * Each move event sends the step since the previous event, not since the down event, so deltas
     * never add up twice.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // MATRIX makes the view draw with the matrix set in applyMatrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
    }

    public void addHighlightView(CropHighlightView highlightView) {
        highlightViews.add(highlightView);
        // The new box is not given the current matrix here; it keeps the one passed to its setup
        // until the next applyMatrix.
        invalidate();
    }

    /** Shows the bitmap; reset also drops the user's shift. */
    public void setImageBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (reset) {
            // Without a reset the earlier shift stays on top of the new fit.
            suppMatrix.reset();
        }
        // Before the first layout the width or height is 0, so the base stays identity and
        // onLayout fits the bitmap later.
        fitBitmap();
    }

    /** The user's zoom; the view has no zoom gesture, so it stays 1. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Centres the image on the axes asked for where it is smaller than the view, else pulls its edges to the view's. */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        // The bitmap's bounds in view pixels under the current combined matrix.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                // Example: view height 1000, image 600 tall with its top at 100 gives deltaY =
                // (1000 - 600) / 2 - 100 = 100, moving the top to 200.
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                // For an image taller than the view, a gap above it is closed first; only
                // otherwise is a gap below it closed.
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        // postTranslate adds to the earlier shift, so repeated calls keep adding up.
        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the user's shift after the fit, in view pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** Scales the bitmap to fit the view, centred, keeping its ratio. */
    private void fitBitmap() {
        baseMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: view 1080x1920, bitmap 2000x1000: scale = min(0.54, 1.92) = 0.54, the image
            // becomes 1080x540 and is shifted 0 across and (1920 - 540) / 2 = 690 down.
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        // Runs even when the base was left as identity, so the boxes still get the current matrix.
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = getImageViewMatrix();
        setImageMatrix(matrix);
        for (CropHighlightView highlightView : highlightViews) {
            highlightView.setMatrix(matrix);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit is only redone when the view's bounds change.
        if (changed) {
            fitBitmap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Face picking only happens when the view sits directly in a VideoCropper; in any other
        // context a down event always starts box dragging.
        VideoCropper cropper = getContext() instanceof VideoCropper ? (VideoCropper) getContext() : null;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap outside every box is consumed but changes nothing, and the view stays in
                // picking mode.
                if (cropper != null && cropper.multipleFaces) {
                    // Picks the face box under the finger.
                    for (CropHighlightView highlightView : highlightViews) {
                        if (highlightView.getDrawRect().contains((int) x, (int) y)) {
                            highlightViews.clear();
                            highlightViews.add(highlightView);
                            highlightView.setFocused(true);
                            cropper.selectedFaceView = highlightView;
                            cropper.multipleFaces = false;
                            invalidate();
                            // The list was just changed, and leaving the loop here keeps the
                            // for-each from going on over it.
                            break;
                        }
                    }
                    // In picking mode a down event never starts a drag.
                    return true;
                }
                for (CropHighlightView highlightView : highlightViews) {
                    int edge = highlightView.getHit(x, y);
                    if (edge != CropHighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = highlightView;
                        lastX = x;
                        lastY = y;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // The step is in view pixels; handleMotion turns it into bitmap pixels.
                    motionHighlightView.handleMotion(motionEdge, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlightView = null;
                motionEdge = CropHighlightView.GROW_NONE;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropHighlightView highlightView : highlightViews) {
            // Drawn after super.onDraw, so the boxes sit over the image.
            highlightView.draw(canvas);
        }
    }
}
