/*
 * Seek bar turned vertical: measure specs and sizes are swapped and the canvas is rotated, so
 * progress runs from bottom to top. Touch handling is its own. A drag starts only when touch-down
 * lands near the thumb, and then progress follows the finger's Y position with the top at max.
 * Progress changes and drag start and stop go to a VerticalSeekBarChangeListener, and the standard
 * listener setter throws. fromUser is true only between touch-down and up or cancel, so
 * setProgress calls made elsewhere report false.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class EqualizeVerticalSeekBar extends AppCompatSeekBar{

	private VerticalSeekBarChangeListener verticalListener;
	/**
	 * Tolerance in dp, scaled by the screen density in isTouchOnThumb. It is static, so it is
	 * shared by all instances.
	 */
	private static float touchTolerance = 25f;
	private boolean isTracking = false, fromUser;

	// True when the touch lies within the tolerance band around the current progress
	private boolean isTouchOnThumb(MotionEvent event){
		float progress = this.getProgress();
		float density = getResources().getDisplayMetrics().density;
		float height = getHeight();
		float digit = event.getY();
		float maxSize = getMax();
		float touchTolerance = this.touchTolerance * density;
		// Worked example: max 400, height 400 px, density 1 and touch Y 200 give diff 225, so min
		// is 175. diff2 is then 175, so max is 225. Progress from 175 to 225 counts as a hit,
		// meaning the tolerance converted into progress units on each side of the touch.
		float diff = (int) (maxSize * (touchTolerance + digit) /height);
		float min = maxSize - diff;
		float diff2 = (int) (maxSize * (digit - touchTolerance ) /height);
		float max = maxSize - diff2;
		return progress >= min && progress <= max;
	}

	public EqualizeVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The horizontal bar is drawn rotated so that it runs bottom to top
	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and shifting by the height brings the horizontal drawing back
		// into the view bounds, with progress 0 at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures a horizontal bar with the specs swapped, and the result is
		// swapped back, so its length runs along the view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the swapped size so the superclass lays out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false on touch-down means this view receives no further events of that
				// gesture.
				if(!isTouchOnThumb(event)) return false;

				fromUser = true;
				// Keeps a scrolling parent from taking over the gesture while the thumb is
				// dragged.
				getParent().requestDisallowInterceptTouchEvent(true);

				isTracking = true;

				if(verticalListener!=null)
					verticalListener.onStartTrackingTouch(this);

				break;

			case MotionEvent.ACTION_MOVE:
				if (isTracking) {
					int i=0;
					// Maps Y inversely onto progress, for example max 400, height 400 and Y 100
					// give 300. Positions beyond the ends are clamped by the progress bar's own
					// range.
					i =getMax() -(int)(getMax()*event.getY()/getHeight());
					setProgress(i);
					// Reapplies the swapped size so the superclass recomputes the thumb position
					// for the new progress.
					onSizeChanged(getWidth(), getHeight(), 0, 0);
					break;
				}
				return false;

			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				isTracking = false;
				fromUser = false;
				if(verticalListener!=null)
					verticalListener.onStopTrackingTouch(this);
				break;

			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);

				isTracking = false;
				fromUser = false;

				if(verticalListener!=null)
					verticalListener.onStopTrackingTouch(this);
				break;

			default:
				return false;
		}
		return true;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		// Throws to force use of setOnVerticalSeekBarChangeListener, which alone receives the
		// progress and tracking callbacks.
		throw new IllegalStateException("Should not call setOnSeekBarChangeListener directly, use setOnVerticalSeekBarChangeListener instead");
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Every progress change, including programmatic ones, refreshes the thumb geometry and is
		// reported with the current fromUser value.
		onSizeChanged(getWidth(), getHeight(), 0, 0);

		if(verticalListener!=null){
			verticalListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	public void setOnVerticalSeekBarChangeListener(VerticalSeekBarChangeListener onVerticalSeekBarChangeListener) {
		this.verticalListener = onVerticalSeekBarChangeListener;
	}

	public interface VerticalSeekBarChangeListener {
		void onProgressChanged(EqualizeVerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(EqualizeVerticalSeekBar seekBar);
		void onStopTrackingTouch(EqualizeVerticalSeekBar seekBar);
	}
}
