/*
 * Draws its drawable turned by an angle that animates toward a target, and cross-fades between
 * successive bitmaps. rotateTo normalizes the target, picks the shorter direction and sets a start
 * and end time. Each onDraw then works out the current angle from the elapsed time and invalidates
 * until the end time passes. setBitmap scales the bitmap to the layout size and, from the second
 * bitmap on, fades from the previous one over 500 ms.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {
    private Bitmap currentBitmap;
    /**
     * Angle drawn now, 0 to 359; it equals targetDegree once the animation time has run out.
     */
    private int currentDegree = 0;
    /**
     * Index 0 holds the previous image and index 1 the current one; this is the pair the
     * TransitionDrawable fades between.
     */
    private Drawable[] drawables;
    private boolean initialized = true;
    private boolean clockwise = false;
    private boolean crossFadeEnabled = true;
    private long animStartTime = 0;
    private long animEndTime = 0;
    /**
     * startDegree is the angle the running animation began at; targetDegree is where it ends, also
     * 0 to 359.
     */
    private int startDegree = 0, targetDegree = 0;
    private TransitionDrawable transitionDrawable;

    public RotateImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Rect bounds = drawable.getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        if (width != 0 && height != 0) {
            if (currentDegree != targetDegree) {
                long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                // Before the end time the angle follows the elapsed time; after it the angle is
                // set to the target, so rounding cannot leave it short.
                if (currentTimeMillis < animEndTime) {
                    // Rotate at 360 degrees per second in the chosen direction
                    int degree = startDegree + ((int) (!clockwise ? -(currentTimeMillis - animStartTime) : currentTimeMillis - animStartTime) * 360) / 1000;
                    // Wraps into 0 to 359; Java's % keeps the sign, so -30 becomes -30 + 360 =
                    // 330.
                    currentDegree = degree >= 0 ? degree % 360 : (degree % 360) + 360;
                    invalidate();
                } else {
                    currentDegree = targetDegree;
                }
            }
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            int availableWidth = (getWidth() - paddingLeft) - paddingRight;
            int availableHeight = (getHeight() - paddingTop) - paddingBottom;
            int saveCount = canvas.getSaveCount();
            // Only for FIT_CENTER, and only when the image is bigger than the padded area: it
            // scales down by the smaller of the two ratios so both sides fit.
            if (getScaleType() == ImageView.ScaleType.FIT_CENTER && (availableWidth < width || availableHeight < height)) {
                float min = Math.min(((float) availableWidth) / ((float) width), ((float) availableHeight) / ((float) height));
                canvas.scale(min, min, ((float) availableWidth) / 2.0f, ((float) availableHeight) / 2.0f);
            }
            // Moves the origin to the middle of the padded area, turns there, then shifts back by
            // half the image so it turns about its own center.
            canvas.translate(paddingLeft + (availableWidth / 2), paddingTop + (availableHeight / 2));
            canvas.rotate((float) currentDegree);
            canvas.translate((float) (-(width / 2)), (float) (-(height / 2)));
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public int getDegree() {
        return targetDegree;
    }

    public void rotateTo(int degree, boolean animate) {
        // Normalizes to 0 to 359, e.g. 450 becomes 90 and -90 becomes 270.
        if (degree >= 0) {
            degree %= 360;
        } else {
            degree = (degree % 360) + 360;
        }
        if (degree != targetDegree) {
            targetDegree = degree;
            startDegree = currentDegree;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            // From 350 to 10: -340 + 360 = 20, so it turns clockwise. From 10 to 350: 340 is over
            // 180, so it becomes -20 and turns counterclockwise.
            int diff = targetDegree - currentDegree;
            if (diff < 0) {
                diff += 360;
            }
            // Take the shorter way round
            if (diff > 180) {
                diff -= 360;
            }
            clockwise = diff >= 0;
            // Without animation the end time equals the start, so the next draw jumps to the
            // target. With animation it takes |diff|/360 seconds, so 90 degrees takes 250 ms.
            animEndTime = animStartTime;
            if (animate) {
                animEndTime += (long) ((Math.abs(diff) * 1000) / 360);
            }
            invalidate();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap clears both slots and hides the view, so the next bitmap appears without a
        // fade.
        if (bitmap == null) {
            currentBitmap = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(View.GONE);
            return;
        }
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The target size comes from the layout params minus padding, not from the measured size,
        // and the bitmap is cropped to that shape.
        currentBitmap = ThumbnailUtils.extractThumbnail(bitmap, layoutParams.width - getPaddingLeft() - getPaddingRight(), layoutParams.height - getPaddingTop() - getPaddingBottom());
        // Shifts the current image into slot 0 and puts the new one in slot 1, so the fade runs
        // from old to new.
        if (drawables != null && crossFadeEnabled) {
            drawables[0] = drawables[1];
            drawables[1] = new BitmapDrawable(getContext().getResources(), currentBitmap);
            transitionDrawable = new TransitionDrawable(drawables);
            setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        } else {
            drawables = new Drawable[2];
            drawables[1] = new BitmapDrawable(getContext().getResources(), currentBitmap);
            setImageDrawable(drawables[1]);
        }
        setVisibility(View.VISIBLE);
    }

    public void setDegree(int orientation) {
        rotateTo(orientation, true);
    }

    public void setOrientation(int orientation) {
        rotateTo(orientation, true);
    }
}
