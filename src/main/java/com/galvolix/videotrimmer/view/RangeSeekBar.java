/*
 * Maps two thumb positions on a horizontal track to a selected range of numbers. The selection is
 * held as two fractions, with min never above max. valueToNormalized and normalizedToValue convert
 * those fractions to and from the bound type; normalizedToScreen and screenToNormalized convert
 * them to and from pixels. Touch handling picks a thumb on down, moves it with each event and
 * reports to the listener. onDraw paints the track, the selected span, the thumbs and optional
 * value labels from the same fractions.
 */
package com.galvolix.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The old trimmer's range bar: two thumbs selecting a minimum and a maximum value between the
 * bounds given to setRangeValues, in the number type of those bounds. Values are kept normalized
 * to 0..1 and the thumbs may meet but never cross. Dragging a thumb calls onRangeDragStarted on
 * touch, onRangeValuesChanged while moving (only with setNotifyWhileDragging(true)) and on
 * release, then onRangeDragStopped.
 */
public class RangeSeekBar<T extends Number> extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeDragStarted(RangeSeekBar<T> bar, Thumb thumb, T minValue, T maxValue);

        void onRangeDragStopped(RangeSeekBar<T> bar, Thumb thumb, T minValue, T maxValue);

        void onRangeValuesChanged(RangeSeekBar<T> bar, Thumb thumb, T minValue, T maxValue);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius also insets the track on both sides so a thumb at 0 or 1 stays inside the
     * padding; e.g. at density 2 it is 24 px.
     */
    private final float thumbRadius;
    private final float lineHeight;

    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Fractions of the bound range; the setters clamp them to 0..1 and keep min no greater than
     * max.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Thumb being dragged, or null when no drag is in progress; onDraw also enlarges it.
     */
    private Thumb pressedThumb;
    private boolean notifyWhileDragging;
    private boolean showLabelsAbove;
    private OnRangeSeekBarChangeListener<T> listener;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        linePaint.setColor(0xFF9E9E9E);
        rangePaint.setColor(0xFF2196F3);
        thumbPaint.setColor(0xFFFFFFFF);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Default bounds are Integer 0..100, so values come back as Integer until setRangeValues
        // changes the type.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
    }

    /**
     * Only the bounds change; the stored fractions stay, so the selected values are rescaled. E.g.
     * fractions 0.2..0.8 with new bounds 0..50 read as 10..40.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        invalidate();
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // Converted with the current bounds, so call setRangeValues before this.
        setNormalizedMinValue(valueToNormalized(value));
    }

    public void setSelectedMaxValue(T value) {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setShowLabelsAbove(boolean showLabelsAbove) {
        this.showLabelsAbove = showLabelsAbove;
        requestLayout();
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private void setNormalizedMinValue(double value) {
        // Capped by the max thumb, then clamped into 0..1; e.g. 0.9 with max at 0.7 becomes 0.7,
        // and -0.1 becomes 0.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        // Mirror of the min setter; e.g. 0.2 with min at 0.4 becomes 0.4.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private double valueToNormalized(T value) {
        double min = absoluteMinValue.doubleValue();
        double max = absoluteMaxValue.doubleValue();
        // Equal bounds would divide by zero, so the fraction is 0 instead.
        if (max == min) {
            return 0d;
        }
        // E.g. bounds 10..30 and value 15 give 0.25; values outside the bounds give fractions
        // outside 0..1, which the setters clamp.
        return (value.doubleValue() - min) / (max - min);
    }

    /**
     * Back to the bounds' number type; whole-number types are rounded.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double min = absoluteMinValue.doubleValue();
        // E.g. bounds 0..100 with fraction 0.333 give 33.3, which comes back as 33 for Integer.
        double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
        Number result;
        // The type is chosen from the min bound's class alone.
        if (absoluteMinValue instanceof Integer) {
            result = (int) Math.round(value);
        } else if (absoluteMinValue instanceof Long) {
            result = Math.round(value);
        } else if (absoluteMinValue instanceof Short) {
            result = (short) Math.round(value);
        } else if (absoluteMinValue instanceof Byte) {
            result = (byte) Math.round(value);
        } else if (absoluteMinValue instanceof Float) {
            result = (float) value;
        } else {
            // Any other Number type, such as Double, gets the raw double.
            result = value;
        }
        return (T) result;
    }

    private float normalizedToScreen(double normalized) {
        // The usable track is the width minus padding minus one radius per side; e.g. width 500,
        // no padding and radius 24 map 0.5 to 24 + 0.5 × 452 = 250.
        return (float) (getPaddingLeft() + thumbRadius + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout, or when padding and thumbs leave no room, the width is not positive;
        // returning 0 avoids dividing by it.
        if (width <= 0) {
            return 0d;
        }
        // Inverse of normalizedToScreen, clamped so touches past either end pin the thumb there.
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - thumbRadius) / width));
    }

    /**
     * The thumb under x, null for none. When both are hit (they sit on each other) the one with
     * room to move towards x wins.
     */
    private Thumb evalPressedThumb(float x) {
        // The hit area reaches 1.5 radii either side of a thumb's center, wider than the drawn
        // circle.
        boolean minPressed = Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbRadius * 1.5f;
        boolean maxPressed = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbRadius * 1.5f;
        if (minPressed && maxPressed) {
            // A touch left of the shared spot takes the min thumb, which can move left; a touch at
            // or right of it takes max, which can move right.
            return x < normalizedToScreen(normalizedMinValue) ? Thumb.MIN : Thumb.MAX;
        }
        if (minPressed) {
            return Thumb.MIN;
        }
        return maxPressed ? Thumb.MAX : null;
    }

    private void trackTouchEvent(MotionEvent event) {
        if (pressedThumb == Thumb.MIN) {
            setNormalizedMinValue(screenToNormalized(event.getX()));
        } else if (pressedThumb == Thumb.MAX) {
            setNormalizedMaxValue(screenToNormalized(event.getX()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false here refuses touches away from both thumbs, so the view gets no
                // further events of that gesture.
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // The start is reported with the values from before the touch position is
                    // applied.
                    listener.onRangeDragStarted(this, pressedThumb, getSelectedMinValue(), getSelectedMaxValue());
                }
                // Moves the thumb to the finger at once.
                trackTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                trackTouchEvent(event);
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeValuesChanged(this, pressedThumb, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                Thumb released = pressedThumb;
                // ACTION_CANCEL keeps the last tracked values instead of applying the cancel
                // event's coordinate.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouchEvent(event);
                }
                pressedThumb = null;
                setPressed(false);
                if (listener != null) {
                    // Final values are reported even without notifyWhileDragging, followed by the
                    // stop.
                    listener.onRangeValuesChanged(this, released, getSelectedMinValue(), getSelectedMaxValue());
                    listener.onRangeDragStopped(this, released, getSelectedMinValue(), getSelectedMaxValue());
                }
                // Redraws so the thumb shrinks back to normal size now that pressedThumb is null.
                invalidate();
                return true;
        }
        return false;
    }

    private float labelHeight() {
        // Space for the labels, 1.5 times the text size; e.g. 36 px for a 24 px font.
        return showLabelsAbove ? labelPaint.getTextSize() * 1.5f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint a 200 px default is used; otherwise the offered size is taken
        // as is.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        // One thumb diameter plus label space and padding; resolveSize then applies the parent's
        // exact or maximum size.
        int height = (int) Math.ceil(2 * thumbRadius + labelHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumbs and track are centered one radius below the label band.
        float centerY = getPaddingTop() + labelHeight() + thumbRadius;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // The full track runs from fraction 0 to 1, and the selected span is drawn over it.
        canvas.drawRect(normalizedToScreen(0d), centerY - lineHeight / 2, normalizedToScreen(1d), centerY + lineHeight / 2, linePaint);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, rangePaint);
        // The pressed thumb is drawn 20% larger.
        canvas.drawCircle(minX, centerY, pressedThumb == Thumb.MIN ? thumbRadius * 1.2f : thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, pressedThumb == Thumb.MAX ? thumbRadius * 1.2f : thumbRadius, thumbPaint);
        if (showLabelsAbove) {
            // The label baseline sits one text size below the top padding, so the text stays
            // inside the label band above the thumbs.
            float labelY = getPaddingTop() + labelPaint.getTextSize();
            // The center-aligned paint puts each label over its thumb; String.valueOf shows the
            // bound type, e.g. 33 for Integer or 33.3 for Double.
            canvas.drawText(String.valueOf(getSelectedMinValue()), minX, labelY, labelPaint);
            canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX, labelY, labelPaint);
        }
    }
}
