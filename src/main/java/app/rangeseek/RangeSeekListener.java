/*
 * Callbacks that take a RangeSeekBarView. Start, change and end give a thumb index and a value,
 * onSeekRange gives the minimum and maximum, and onSeekMoved gives a distance with start and end
 * percentages.
 */
package app.rangeseek;

import com.galvolix.videotrimmer.view.RangeSeekBarView;

/**
 * Listener for events relative to range seek bar
 * callback.
 */
public interface RangeSeekListener {

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int currentThumb, float value);

    void onSeekChanged(RangeSeekBarView rangeSeekBarView, int currentThumb, float value);

    void onSeekRange(RangeSeekBarView rangeSeekBarView, float minValue, float maxValue);

    void onSeekMoved(RangeSeekBarView rangeSeekBarView, int distance, float startPercentage, float endPercentage);

    void onSeekEnd(RangeSeekBarView rangeSeekBarView, int currentThumb, float value);
}
