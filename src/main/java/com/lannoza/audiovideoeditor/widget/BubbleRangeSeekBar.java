/*
 * Maps the seek bar's integer progress 0 to 175 onto values 25 to 200 by adding MIN_VALUE, so one
 * progress step is one unit. An internal change listener passes every progress change on to the
 * OnRangeChangedListener with min equal to max, then redraws so the bubble follows the thumb.
 * onDraw paints the bubble into the extra top padding added at construction.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A one-thumb seek bar over a float range (a speed in per cent, MIN_VALUE to MAX_VALUE) that draws
 * its progress description in a bubble above the thumb. getCurrentRange() gives {value, value}.
 */
public class BubbleRangeSeekBar extends SeekBar {
    public static final float MIN_VALUE = 25f;
    public static final float MAX_VALUE = 200f;

    public interface OnRangeChangedListener {
        void onRangeChanged(BubbleRangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final float bubbleHeight;
    private String progressDescription;
    private OnRangeChangedListener listener;

    public BubbleRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 - 25 = 175 steps of one unit each.
        setMax((int) (MAX_VALUE - MIN_VALUE));
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        textPaint.setTextSize(14 * sp);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(0xFF3F51B5);
        bubbleHeight = 26 * sp;
        // The bubble sits in the top padding.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) bubbleHeight, getPaddingRight(), getPaddingBottom());
        // The seek bar holds one change listener; a later setOnSeekBarChangeListener call on this
        // view would replace this one and stop the range callbacks.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    float value = getCurrentRange()[0];
                    listener.onRangeChanged(BubbleRangeSeekBar.this, value, value, fromUser);
                }
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public float[] getCurrentRange() {
        // Example: progress 75 gives 25 + 75 = 100.
        float value = MIN_VALUE + getProgress();
        return new float[]{value, value};
    }

    /**
     * Values outside the range are clamped to it.
     */
    public void setValue(float value) {
        float clamped = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        // Example: 300 is clamped to 200, giving progress 175; 99.6 gives round(74.6) = 75, which
        // reads back as 100.
        setProgress(Math.round(clamped - MIN_VALUE));
    }

    public void setProgressDescription(String description) {
        progressDescription = description;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps the thumb position below from dividing by zero.
        if (getMax() <= 0) {
            return;
        }
        // Until a description is set the bubble shows the value itself.
        String text = progressDescription != null ? progressDescription : String.valueOf(Math.round(getCurrentRange()[0]));
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: left padding 20, track 1000, progress 75 of 175 puts the bubble's centre at 20
        // + 428.6 = 448.6.
        float x = getPaddingLeft() + trackWidth * getProgress() / (float) getMax();
        float halfWidth = textPaint.measureText(text) / 2 + bubbleHeight / 3;
        bubble.set(x - halfWidth, 0, x + halfWidth, bubbleHeight * 0.9f);
        canvas.drawRoundRect(bubble, bubbleHeight / 3, bubbleHeight / 3, bubblePaint);
        // ascent is negative, so subtracting half of ascent plus descent centres the text
        // vertically in the bubble.
        canvas.drawText(text, x, bubble.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
