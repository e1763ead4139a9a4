/*
 * Draws a horizontal two-thumb range selector and turns touch drags into thumb or whole-range
 * moves, keeping each thumb as both a pixel x (value) and a 0–100 position (percent). onMeasure
 * sets the pixel track bounds and converts percents to pixels; onTouchEvent picks a target with
 * getClosestThumb on ACTION_DOWN, moves it on ACTION_MOVE and reports on ACTION_UP. Moves go
 * through setThumbPosition, moveRange and enforceMaxWidth, which rewrite both fields and notify
 * registered RangeSeekListener callbacks, then invalidate so onDraw repaints the track and thumbs.
 * maxWidth caps the pixel distance between the two thumbs, and dragging past it shifts the whole
 * range.
 */
package com.galvolix.audioeffects.audiopreview.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.equalizer.DebugLog;

import res.ColorIds;
import res.DimenIds;

import seekbar.RangeSeekListener;
import seekbar.RangeThumb;

import java.util.ArrayList;
import java.util.List;

public class AudioPreviewRangeSeekBar extends View {

    /**
     * Fills the track section between the two thumbs; outTrackPaint fills the sections outside
     * them.
     */
    private final Paint inTrackPaint = new Paint(); 
    private final Paint outTrackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint thumbPaint = new Paint();

    /**
     * Resting circle radius; selectedThumbRadius is used for the thumb currently being dragged.
     */
    private int thumbRadius;
    private int selectedThumbRadius;
    private int lineWidth;
    private int barHeight;
    private int trackHeight;

    /**
     * Largest allowed pixel gap between the thumbs; -1 until the first onMeasure gives it the full
     * track span.
     */
    private float maxWidth = -1;
    /**
     * Touch target: -1 none, 0 or 1 a single thumb, 2 the whole range between the thumbs.
     */
    private int activeThumb = -1;
    /**
     * Thumbs read at index 0 as the left thumb and index 1 as the right one by the drawing and
     * drag code.
     */
    private List thumbs;
    /**
     * Pixel bounds of thumb centres, set in onMeasure; every percent/pixel conversion maps 0 to
     * minPixel and 100 to maxPixel.
     */
    private float maxPixel;
    private float minPixel;
    /**
     * Inset from each edge so the enlarged selected circle still fits inside the padded width;
     * also scales the touch hit zones.
     */
    private float thumbHalfWidth;
    /**
     * True until the first onMeasure places the thumbs at their starting percents.
     */
    private boolean needsInit;
    /**
     * x of the last touch point that was applied; each ACTION_MOVE delta is measured from it.
     */
    private float lastTouchX;

    /**
     * Local flag read by onTouchEvent; when false, touches are consumed and ignored.
     */
    private boolean enabled = true;
    private int measuredWidth;
    /**
     * Created on the first addListener call; each notify method returns early while it is null.
     */
    private List listeners;

    public AudioPreviewRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPreviewRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Recomputes the thumb's percent from its current pixel value and sends onValueChanged with
     * it.
     */
    private void updateThumb(int thumbIndex) {
        if (thumbIndex < thumbs.size()) {
            if (!thumbs.isEmpty()) {
                RangeThumb thumb = (RangeThumb) thumbs.get(thumbIndex);
                thumb.setPercent(pixelToPercent(thumb.getValue()));
                notifyValueChanged(this, thumbIndex, thumb.getPercent());
            }
        }
    }

    /**
     * Locks the current pixel distance between the thumbs as the new maxWidth, so later drags
     * cannot widen the selection beyond it.
     */
    public void updateMaxWidth() {
            maxWidth = ((RangeThumb) thumbs.get(1)).getValue() - ((RangeThumb) thumbs.get(0)).getValue();
            DebugLog.log("MaxWidth:", maxWidth + ", " + ((RangeThumb) thumbs.get(0)).getPercent() + ", " + ((RangeThumb) thumbs.get(1)).getPercent());

    }

    /**
     * Reads sizes and colours from resources once; maxPixel and minPixel stay unset until
     * onMeasure.
     */
    private void initView() {
        thumbs = RangeThumb.createThumbs();
        thumbRadius = getContext().getResources().getDimensionPixelOffset(DimenIds.THUMB_RADIUS);
        selectedThumbRadius = getContext().getResources().getDimensionPixelOffset(DimenIds.SELECTED_THUMB_RADIUS);
        lineWidth = getContext().getResources().getDimensionPixelOffset(DimenIds.LINE_WIDTH);
        barHeight = getContext().getResources().getDimensionPixelOffset(DimenIds.BAR_HEIGHT);
        trackHeight = getContext().getResources().getDimensionPixelOffset(DimenIds.TRACK_HEIGHT);
        thumbHalfWidth = selectedThumbRadius;
        setFocusable(true);
        setFocusableInTouchMode(true);
        needsInit = true;

        int colorInTrack = ContextCompat.getColor(getContext(), ColorIds.COLOR_IN_TRACK);
        inTrackPaint.setAntiAlias(true);
        inTrackPaint.setColor(colorInTrack);

        int colorOutTrack = ContextCompat.getColor(getContext(), ColorIds.COLOR_OUT_TRACK);
        outTrackPaint.setAntiAlias(true);
        outTrackPaint.setColor(colorOutTrack);

        int colorBorder = ContextCompat.getColor(getContext(), ColorIds.COLOR_BORDER);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(colorBorder);

        int colorThumb = ContextCompat.getColor(getContext(), ColorIds.COLOR_THUMB);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(colorThumb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumbs(canvas);
    }

    private void drawTrack(Canvas canvas) {
        if (!thumbs.isEmpty()) {
            // Track and thumb circles share this vertical centre, half the bar height below the
            // top padding.
            float yCenter = (float) getPaddingTop() + this.barHeight / 2f;
            RangeThumb thumb0 = (RangeThumb) thumbs.get(0);
            RangeThumb thumb1 = (RangeThumb) thumbs.get(1);
            float thumb0Value = thumb0.getValue();
            float thumb1Value = thumb1.getValue();
            // Out-track is drawn only where there is space outside a thumb, and the in-track only
            // when the thumbs are apart.
            if (thumb0Value > minPixel) {
                canvas.drawRect(minPixel, yCenter - trackHeight / 2, thumb0Value, yCenter + trackHeight / 2, outTrackPaint);
            }
            if (thumb1Value < maxPixel) {
                canvas.drawRect(thumb1Value, yCenter - trackHeight / 2, maxPixel, yCenter + trackHeight / 2, outTrackPaint);
            }
            if (thumb0Value != thumb1Value) {
                canvas.drawRect(thumb0Value, yCenter - trackHeight / 2, thumb1Value, yCenter + trackHeight / 2, inTrackPaint);
            }
        }
    }

    /**
     * Border lines are drawn before the circles so each circle covers its line's middle.
     */
    private void drawThumbs(Canvas canvas) {
        if (!thumbs.isEmpty()) {
            RangeThumb thumb1 = (RangeThumb) thumbs.get(0);
            RangeThumb thumb2 = (RangeThumb) thumbs.get(1);
            
            // draw borders
            canvas.drawRect(
                    thumb1.getValue() - lineWidth / 2, 
                    (float) getPaddingTop(), 
                    thumb1.getValue() + lineWidth / 2, 
                    (float) getPaddingTop() + barHeight, 
                    borderPaint
            );
            // With activeThumb 2 neither circle is enlarged, since only 0 or 1 matches the radius
            // checks below.
            canvas.drawRect(
                    thumb2.getValue() - lineWidth / 2, 
                    (float) getPaddingTop(), 
                    thumb2.getValue() + lineWidth / 2, 
                    (float) getPaddingTop() + barHeight, 
                    borderPaint
            );
            
            // draw thumbs
            canvas.drawCircle(
                    thumb1.getValue(),
                    (float) getPaddingTop() + this.barHeight / 2f,
                    activeThumb == 0 ? (float) selectedThumbRadius : (float) thumbRadius,
                    thumbPaint
            );
            canvas.drawCircle(
                    thumb2.getValue(),
                    (float) getPaddingTop() + this.barHeight / 2f,
                    activeThumb == 1 ? (float) selectedThumbRadius : (float) thumbRadius,
                    thumbPaint
            );
        }
    }

    /**
     * Notifies listeners user started touch.
     */
    private void notifyStartTouch(AudioPreviewRangeSeekBar rangeSeekBar, int thumbIndex, float thumbValue) {
        // The list is copied to a local before the null check and loop; the other notify methods
        // do the same.
        List list = this.listeners;
        if (list == null) {
            return;
        }
        for (RangeSeekListener listener : (List<RangeSeekListener>) list) {
            listener.onStartTouch(rangeSeekBar, thumbIndex, thumbValue);
        }
    }

    /**
     * Notifies listeners user stopped touch.
     */
    private void notifyStopTouch(AudioPreviewRangeSeekBar rangeSeekBar, int thumbIndex, float thumbValue) {
        List list = this.listeners;
        if (list == null) {
            return;
        }
        for (RangeSeekListener listener : (List<RangeSeekListener>) list) {
            listener.onStopTouch(rangeSeekBar, thumbIndex, thumbValue);
        }
    }

    /**
     * Notifies listeners value has changes.
     */
    private void notifyValueChanged(AudioPreviewRangeSeekBar rangeSeekBar, int thumbIndex, float thumbValue) {
        List list = this.listeners;
        if (list == null) {
            return;
        }
        for (RangeSeekListener listener : (List<RangeSeekListener>) list) {
            listener.onValueChanged(rangeSeekBar, thumbIndex, thumbValue);
        }
    }

    /**
     * Notifies listeners range value has changes.
     */
    private void notifyRangeChanged(AudioPreviewRangeSeekBar rangeSeekBar, float value0, float value1) {
        List list = this.listeners;
        if (list == null) {
            return;
        }
        for (RangeSeekListener listener : (List<RangeSeekListener>) list) {
            listener.onRangeChanged(rangeSeekBar, value0, value1);
        }
    }

    /**
     * Notifies listeners range value is changing.
     */
    private void notifyRangeChanging(AudioPreviewRangeSeekBar rangeSeekBar, float value0, float value1) {
        List list = this.listeners;
        if (list == null) {
            return;
        }
        for (RangeSeekListener listener : (List<RangeSeekListener>) list) {
            // Sends the current activeThumb with the range, which is -1 or a stale target when
            // moveThumb triggered the move.
            listener.onRangeChanging(rangeSeekBar, this.activeThumb, value0, value1);
        }
    }

    /**
     * Returns closest thumb.
     */
    private int getClosestThumb(float x) {
        // Each thumb's hit zone is its value plus or minus twice thumbHalfWidth; a point in both
        // zones is settled below.
        int closestThumb = -1;
        if (!thumbs.isEmpty()) {
            boolean closestMatch = false;
            boolean inRange = false;
            for (int position = 0; position < thumbs.size(); position++) {
                float left = ((RangeThumb) thumbs.get(position)).getValue() - thumbHalfWidth * 2;
                float right = ((RangeThumb) thumbs.get(position)).getValue() + thumbHalfWidth * 2;
                Log.i("OnTouchRangeSeek::", "Closest: " + right + ", " + left + ", " + x);
                if (x >= left && x <= right) {
                    Log.i("OnTouchRangeSeek::", "Closest: " + closestThumb);
                    // A second matching zone marks the touch as ambiguous and clears the first
                    // pick.
                    if (closestThumb > -1) {
                        closestMatch = true;
                        closestThumb = -1;
                    } else {
                        closestThumb = ((RangeThumb) thumbs.get(position)).getIndex();
                    }
                }
            }
            // An ambiguous touch goes to thumb 0 only when it sits at least half a thumbHalfWidth
            // left of it, and to thumb 1 only when that far right of it.
            if (closestMatch
                    && x <= ((RangeThumb) thumbs.get(0)).getValue() - thumbHalfWidth * 0.5) {
                closestThumb = 0;
            } else {
                if (closestMatch
                        && x >= ((RangeThumb) thumbs.get(1)).getValue() + thumbHalfWidth * 0.5) {
                    closestThumb = 1;
                }
            }
            // Example: thumbHalfWidth 10, thumbs at 100 and 130, x 115: both zones [80,120] and
            // [110,150] match, 115 is neither ≤95 nor ≥135, and it lies between the thumbs, so 2
            // is returned for a whole-range drag.
            if (closestThumb == -1
                    && x >= ((RangeThumb) thumbs.get(0)).getValue()
                    && x <= ((RangeThumb) thumbs.get(1)).getValue()) {
                inRange = true;
            }
            if (inRange) {
                return 2;
            }
        }
        // Stays -1 when x misses every zone and is outside the span, so the gesture is ignored.
        return closestThumb;
    }

    /**
     * Move one or both thumb to the new position and updates it's view.
     */
    public void moveThumb(int index, float value) {
        // value is a percent; the thumb is clamped so it cannot cross the other one.
        if (index >= 0 && thumbs != null) {
            if (index < thumbs.size()) {
                RangeThumb currentThumb = (RangeThumb) thumbs.get(index);
                RangeThumb anotherThumb = (RangeThumb) thumbs.get(index == 0 ? 1 : 0);
                float position = percentToPixel(value);
                float currentValue = currentThumb.getValue();
                if ((index == 0 && position > anotherThumb.getValue())
                        || (index == 1 && position < anotherThumb.getValue())) {
                    position = anotherThumb.getValue();
                }
                // Example: thumbs at 100 and 200 px, maxWidth 150, thumb 0 sent to 20 px: the gap
                // 180 exceeds 150, so moveRange(-80, true, 150) puts the thumbs at 20 and 170.
                if (Math.abs(position - anotherThumb.getValue()) > maxWidth) {
                    moveRange(position - currentValue, index == 0, maxWidth);
                } else {
                    setThumbPosition(index, position);
                }
            }
        }
    }

    /**
     * Shifts both thumbs by distance while keeping them range apart; isMoveLeft anchors the left
     * thumb and derives the right, otherwise the reverse.
     */
    private void moveRange(float distance, boolean isMoveLeft, float range) {
        RangeThumb leftThumb = (RangeThumb) thumbs.get(0);
        RangeThumb rightThumb = (RangeThumb) thumbs.get(1);
        float left;
        float right;
        if (isMoveLeft) {
            left = leftThumb.getValue() + distance;
            // Clamping the anchored end before deriving the other keeps the width intact when the
            // range hits that edge.
            if (left < minPixel) {
                left = minPixel;
            }
            right = left + range;
        } else {
            right = rightThumb.getValue() + distance;
            if (right > maxPixel) {
                right = maxPixel;
            }
            left = right - range;
        }
        // Catches the derived end as well, so the width shrinks only when range is wider than the
        // track.
        if (left < minPixel) {
            left = minPixel;
        }
        if (right > maxPixel) {
            right = maxPixel;
        }
        // Both percents are refreshed here, and listeners get onRangeChanging, not onValueChanged.
        rightThumb.setValue(right);
        rightThumb.setPercent(pixelToPercent(rightThumb.getValue()));
        leftThumb.setValue(left);
        leftThumb.setPercent(pixelToPercent(leftThumb.getValue()));
        notifyRangeChanging(this, leftThumb.getPercent(), rightThumb.getPercent());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width takes the parent's offered size when it gives one; height is the bar height plus
        // vertical padding.
        int width = View.resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        measuredWidth = width;
        int height = View.resolveSizeAndState(getPaddingBottom() + getPaddingTop() + barHeight, heightMeasureSpec, 1);

        setMeasuredDimension(width, height);

        float oldSpan = maxPixel - minPixel;
        // Example: width 500, 16 px padding on each side, thumbHalfWidth 12: minPixel 28, maxPixel
        // 472, span 444, and 50 percent maps to 250 px.
        minPixel = ((float) getPaddingLeft() + this.thumbHalfWidth);
        maxPixel = ((float) measuredWidth) - this.thumbHalfWidth - ((float) getPaddingRight());
        // maxWidth gets the full track span only while it is unset, so a limit set by
        // updateMaxWidth survives later layouts, scaled to the new track span.
        if (maxWidth <= 0) {
            maxWidth = maxPixel - minPixel;
        } else if (oldSpan > 0) {
            // Example: span growing from 444 to 888 turns a 222 px limit into 444 px, keeping the
            // same share of the track.
            maxWidth = maxWidth * (maxPixel - minPixel) / oldSpan;
        }

        if (needsInit) {
            for (int i = 0; i < thumbs.size(); i++) {
                RangeThumb thumb = (RangeThumb) thumbs.get(i);
                // Index i starts at i×100 percent, so thumb 0 begins at the left end and thumb 1
                // at the right end.
                thumb.setPercent(i * 100.0f);
                thumb.setValue(percentToPixel(thumb.getPercent()));
                Log.i("OnTouchRangeSeek::", "init::thumb: " + i + ": " + thumb.getValue());
            }
            needsInit = false;
        } else {
            // After a resize the pixel values are rebuilt from the stored percents so the
            // selection keeps its relative place.
            for (int i = 0; i < thumbs.size(); i++) {
                updateThumbPosition(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!enabled) {
            return true;
        }
        float x = motionEvent.getX();
        int action = motionEvent.getAction();
        Log.i("OnTouchRangeSeek::", "called");
        switch (action) {
            // Returning true here is what lets the view receive the following MOVE and UP events
            // of the gesture.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                activeThumb = getClosestThumb(x);
                Log.i("OnTouchRangeSeek::", "ACTION_DOWN: " + activeThumb);
                // Start-touch and the enlarged radius apply only to a single thumb, not to a
                // whole-range drag.
                if (!(activeThumb == 2 || activeThumb == -1)) {
                    RangeThumb thumb = (RangeThumb) thumbs.get(activeThumb);
                    notifyStartTouch(this, activeThumb, thumb.getPercent());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if(activeThumb == -1) {
                    return true;
                }
                float deltaX = x - lastTouchX;
                if(activeThumb == 2){
                    // The current gap is passed as the range, and the side the drag heads toward
                    // is anchored, so reaching an edge stops the range without squeezing it.
                    moveRange(deltaX, deltaX < 0, ((RangeThumb) thumbs.get(1)).getValue() - ((RangeThumb) thumbs.get(0)).getValue());
                    lastTouchX = x;
                    return true;
                }
                
                RangeThumb thumb = (RangeThumb) thumbs.get(activeThumb);
                RangeThumb anotherThumb = (RangeThumb) thumbs.get(activeThumb == 0 ? 1 : 0);
                RangeThumb rangeThumbLeft = (RangeThumb) thumbs.get(0);
                RangeThumb rangeThumbRight = (RangeThumb) thumbs.get(1);
                float newValue = thumb.getValue() + deltaX;
                // Computed before this move, so it tells whether the gap is already at the cap.
                boolean isReachedMaxWidth = rangeThumbRight.getValue() - rangeThumbLeft.getValue() >= maxWidth;
                Log.i("isReachedMaxWidth", (rangeThumbRight.getValue() - rangeThumbLeft.getValue()) +", " +maxWidth);
                
                if (activeThumb == 0) {
                    boolean isMovingLeft = deltaX < 0;
                    boolean isTouchTheLeftEdge = (thumb.getValue() == minPixel);
                    // At the cap, dragging the left thumb further left pulls the right thumb
                    // along, unless the left thumb already sits on minPixel.
                    if (isMovingLeft && isReachedMaxWidth) {
                        if (isTouchTheLeftEdge) {
                            return true;
                        }
                        moveRange(deltaX, true, maxWidth);
                        lastTouchX = x;
                        return true;
                    }

                    boolean isMoveThumbToRight = newValue >= anotherThumb.getValue();
                    boolean isMoveThumbToLeftBorder = newValue <= minPixel;
                    // In these two clamped branches lastTouchX is not advanced, so the next delta
                    // is measured from the earlier point.
                    if (isMoveThumbToRight) {
                        thumb.setValue(anotherThumb.getValue());
                    } else if (isMoveThumbToLeftBorder) {
                        thumb.setValue(minPixel);
                    } else {
                        // May pull the right thumb in first so the widened gap does not pass
                        // maxWidth.
                        enforceMaxWidth(thumb, anotherThumb, deltaX, true);
                        thumb.setValue(thumb.getValue() + deltaX);
                        lastTouchX = x;
                    }
                } else {
                    boolean isMovingRight = deltaX > 0;
                    boolean isTouchTheRightEdge = (thumb.getValue() == maxPixel);
                    // Mirror of the left-thumb rules: at the cap, dragging right pushes the left
                    // thumb along unless already at maxPixel.
                    if (isMovingRight && isReachedMaxWidth) {
                        if (isTouchTheRightEdge) {
                            return true;
                        }
                        moveRange(deltaX, false, maxWidth);
                        lastTouchX = x;
                        return true;
                    }

                    boolean isMoveThumbToLeft = newValue <= anotherThumb.getValue();
                    boolean isMoveThumbToRightBorder = newValue >= maxPixel;
                    if (isMoveThumbToLeft) {
                        thumb.setValue(anotherThumb.getValue());
                    } else if (isMoveThumbToRightBorder) {
                        thumb.setValue(maxPixel);
                    } else {
                        enforceMaxWidth(anotherThumb, thumb, deltaX, false);
                        thumb.setValue(thumb.getValue() + deltaX);
                        lastTouchX = x;
                    }
                }
                // Rewrites the same value to refresh the percent and send onValueChanged for the
                // dragged thumb.
                setThumbPosition(activeThumb, thumb.getValue());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (activeThumb == -1) {
                    return true;
                }
                // A whole-range drag reports the final pair through onRangeChanged; a single thumb
                // gets onStopTouch and is deselected.
                if (activeThumb == 2) {
                    notifyRangeChanged(this, ((RangeThumb) thumbs.get(0)).getPercent(), ((RangeThumb) thumbs.get(1)).getPercent());
                } else {
                    RangeThumb releasedThumb = (RangeThumb) thumbs.get(activeThumb);
                    notifyStopTouch(this, activeThumb, releasedThumb.getPercent());
                    activeThumb = -1;
                    invalidate();
                }
                return true;
        }
        // Actions not handled above are left unconsumed.
        return false;
    }

    /**
     * Moves the other thumb along when the distance between the thumbs would exceed the max width.
     */
    private void enforceMaxWidth(RangeThumb firstThumb, RangeThumb secondThumb, float deltaX, boolean isFirstLeft) {
        // Left thumb moving left: if its new value would put the right thumb more than maxWidth
        // away, the right thumb is set to newLeft + maxWidth. Example: thumbs 100 and 240,
        // maxWidth 150, deltaX -20: the gap would be 160, so the right thumb moves to 230.
        if (isFirstLeft && deltaX < 0) {
            if (secondThumb.getValue() - (firstThumb.getValue() + deltaX) > maxWidth) {
                secondThumb.setValue(firstThumb.getValue() + deltaX + maxWidth);
                setThumbPosition(1, secondThumb.getValue());
            }
        } else if (!isFirstLeft && deltaX > 0) {
            if (secondThumb.getValue() + deltaX - firstThumb.getValue() > maxWidth) {
                firstThumb.setValue(secondThumb.getValue() + deltaX - maxWidth);
                setThumbPosition(0, firstThumb.getValue());
            }
        }
    }

    /**
     * Sets normalized thumb value.
     */
    public void setThumbValue(int index, float value) {
        // Takes a percent and places the thumb by it without notifying listeners.
        RangeThumb thumb = (RangeThumb) thumbs.get(index);
        thumb.setPercent(value);
        updateThumbPosition(index);
        invalidate();
    }

    /**
     * Registers given listener callback.
     */
    public void addListener(RangeSeekListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Sets in-track color.
     */
    public void setInTrackColor(int color) {
        inTrackPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets out-track color.
     */
    public void setOutTrackColor(int color) {
        outTrackPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean shouldEnable) {
        this.enabled = shouldEnable;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets border color.
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets thumb color.
     */
    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    /**
     * Returns normalized thumb value.
     */
    public float getThumbValue(int index) {
        // Returns the 0–100 percent, not the pixel position.
        return ((RangeThumb) thumbs.get(index)).getPercent();
    }

    /**
     * Converts percent to pixel.
     */
    private float percentToPixel(float percent) {
        // Linear map from 0–100 onto minPixel–maxPixel; pixelToPercent below is its inverse.
        return (percent / 100) * (maxPixel - minPixel) + minPixel;
    }

    /**
     * Converts pixel to percent.
     */
    private float pixelToPercent(float pixel) {
        return (pixel - minPixel) * 100 / (maxPixel - minPixel);
    }

    /**
     * Updates thumb position on bar according to its normalized value.
     */
    private void updateThumbPosition(int index) {
        // Only the pixel value is rewritten; the stored percent stays as the source.
        if (index < thumbs.size()) {
            if (!thumbs.isEmpty()) {
                RangeThumb thumb = (RangeThumb) thumbs.get(index);
                thumb.setValue(percentToPixel(thumb.getPercent()));
            }
        }
    }

    /**
     * Sets thumb position.
     */
    private void setThumbPosition(int index, float position) {
        ((RangeThumb) thumbs.get(index)).setValue(position);
        // The order matters: the value is stored before updateThumb derives the percent from it.
        updateThumb(index);
        invalidate();
    }
}
