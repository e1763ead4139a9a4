package com.galvolix.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.rangeseek.RangeSeekListener;
import rangebar.Thumb;

/**
 * The timeline trimmer's range bar: a start and an end thumb over the thumbnail strip, valued in
 * percent of the video. The track is inset by one thumb width on each side; the start thumb is drawn
 * left of its position and the end thumb right of it, so the range between them lines up with the
 * strip. Dragging a thumb or the range between the thumbs reports to the RangeSeekListener:
 * onSeekChanged when a thumb is touched, onSeekStart as it moves, onSeekEnd when it is released,
 * onSeekMoved while the whole range is dragged and onSeekRange when that drag ends.
 */
public class RangeSeekBarView extends View {
    private final Paint shadowPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final Paint activeThumbPaint = new Paint();
    private final Paint linePaint = new Paint();

    private List thumbs;
    private int thumbWidth;
    /**
     * The widest allowed distance between the thumbs, in percent. Set by refresh().
     */
    private float maxSpan = 100f;
    /**
     * 0 or 1 while a thumb is dragged, 2 while the whole range is dragged, -1 otherwise.
     */
    private int activeThumb = -1;
    private float touchOffset;
    private float downX;
    private float downStart;
    private RangeSeekListener listener;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbWidth = Math.round(16 * getResources().getDisplayMetrics().density);
        thumbs = Thumb.createThumbs(thumbWidth);
        // Dimmed outside the range, light thumbs, a brighter thumb while it is held.
        shadowPaint.setColor(0xB0000000);
        thumbPaint.setColor(0xFFE0E0E0);
        activeThumbPaint.setColor(0xFFFFC107);
        linePaint.setColor(0xFFE0E0E0);
        linePaint.setStrokeWidth(Math.max(1f, 2 * getResources().getDisplayMetrics().density));
        setFocusable(true);
    }

    public List getThumbs() {
        return thumbs;
    }

    public void setRangeSeekListener(RangeSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Sets a thumb's percent without telling the listener.
     */
    public void setThumbValue(int index, float percent) {
        thumb(index).setPercent(percent);
        invalidate();
    }

    /**
     * Takes the current distance between the thumbs as the widest range allowed from now on.
     */
    public void refresh() {
        maxSpan = thumb(1).getPercent() - thumb(0).getPercent();
        invalidate();
    }

    /**
     * Moves thumb 0 or 1 to a percent as a drag would and reports it through onSeekStart; any other
     * index is ignored.
     */
    public void moveThumb(int index, float percent) {
        if (index != 0 && index != 1) {
            return;
        }
        placeThumb(index, percent);
        invalidate();
        if (listener != null) {
            listener.onSeekStart(this, index, thumb(index).getPercent());
        }
    }

    private Thumb thumb(int index) {
        return (Thumb) thumbs.get(index);
    }

    /**
     * Thumbs stay within 0-100, may meet but never cross, and a thumb that opens the range past
     * maxSpan pulls the other one along.
     */
    private void placeThumb(int index, float percent) {
        Thumb current = thumb(index);
        Thumb other = thumb(1 - index);
        percent = Math.max(0f, Math.min(100f, percent));
        if (index == 0 && percent > other.getPercent()) {
            percent = other.getPercent();
        } else if (index == 1 && percent < other.getPercent()) {
            percent = other.getPercent();
        }
        current.setPercent(percent);
        if (Math.abs(other.getPercent() - percent) > maxSpan) {
            other.setPercent(index == 0 ? percent + maxSpan : percent - maxSpan);
        }
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - 2f * thumbWidth);
    }

    private float percentToPixel(float percent) {
        return thumbWidth + percent / 100f * trackWidth();
    }

    private float pixelToPercent(float pixel) {
        return (pixel - thumbWidth) * 100f / trackWidth();
    }

    /**
     * 0 or 1 for a touch on a thumb (the nearer one when both are hit), 2 for a touch between
     * them, -1 elsewhere.
     */
    private int getClosestThumb(float x) {
        float start = percentToPixel(thumb(0).getPercent());
        float end = percentToPixel(thumb(1).getPercent());
        float slop = thumbWidth / 2f;
        boolean onStart = x >= start - thumbWidth - slop && x <= start + slop;
        boolean onEnd = x >= end - slop && x <= end + thumbWidth + slop;
        if (onStart && onEnd) {
            return x < (start + end) / 2f ? 0 : 1;
        }
        if (onStart) {
            return 0;
        }
        if (onEnd) {
            return 1;
        }
        return x > start && x < end ? 2 : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeThumb = getClosestThumb(x);
                if (activeThumb == -1) {
                    return false;
                }
                downX = x;
                downStart = thumb(0).getPercent();
                if (activeThumb != 2) {
                    touchOffset = x - percentToPixel(thumb(activeThumb).getPercent());
                    if (listener != null) {
                        listener.onSeekChanged(this, activeThumb, thumb(activeThumb).getPercent());
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeThumb == -1) {
                    return false;
                }
                if (activeThumb == 2) {
                    // The range keeps its width and stops at either end of the track.
                    float span = thumb(1).getPercent() - thumb(0).getPercent();
                    float start = downStart + (x - downX) * 100f / trackWidth();
                    start = Math.max(0f, Math.min(100f - span, start));
                    thumb(0).setPercent(start);
                    thumb(1).setPercent(start + span);
                    if (listener != null) {
                        listener.onSeekMoved(this, (int) (x - downX), thumb(0).getPercent(), thumb(1).getPercent());
                    }
                } else {
                    placeThumb(activeThumb, pixelToPercent(x - touchOffset));
                    if (listener != null) {
                        listener.onSeekStart(this, activeThumb, thumb(activeThumb).getPercent());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activeThumb == -1) {
                    return false;
                }
                if (listener != null) {
                    if (activeThumb == 2) {
                        listener.onSeekRange(this, thumb(0).getPercent(), thumb(1).getPercent());
                    } else {
                        listener.onSeekEnd(this, activeThumb, thumb(activeThumb).getPercent());
                    }
                }
                activeThumb = -1;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = percentToPixel(thumb(0).getPercent());
        float end = percentToPixel(thumb(1).getPercent());
        float height = getHeight();
        canvas.drawRect(thumbWidth, 0, start, height, shadowPaint);
        canvas.drawRect(end, 0, getWidth() - thumbWidth, height, shadowPaint);
        canvas.drawRect(start - thumbWidth, 0, start, height, activeThumb == 0 ? activeThumbPaint : thumbPaint);
        canvas.drawRect(end, 0, end + thumbWidth, height, activeThumb == 1 ? activeThumbPaint : thumbPaint);
        float line = linePaint.getStrokeWidth() / 2f;
        canvas.drawLine(start, line, end, line, linePaint);
        canvas.drawLine(start, height - line, end, height - line, linePaint);
    }
}
