package seekbar;

import com.galvolix.audioeffects.audiopreview.rangeseekbar.AudioPreviewRangeSeekBar;

/**
 * Events of the audio preview's range bar. Thumb values and range ends are percents 0..100.
 */
public interface RangeSeekListener {

    /** A thumb was touched. */
    void onStartTouch(AudioPreviewRangeSeekBar seekBar, int thumb, float value);

    /** A thumb was released. */
    void onStopTouch(AudioPreviewRangeSeekBar seekBar, int thumb, float value);

    /** A thumb moved to value. */
    void onValueChanged(AudioPreviewRangeSeekBar seekBar, int index, float value);

    /** A drag of the whole range was released. */
    void onRangeChanged(AudioPreviewRangeSeekBar seekBar, float minValue, float maxValue);

    /** The whole range is moving; thumbIndex is the bar's active thumb (2 for a range drag). */
    void onRangeChanging(AudioPreviewRangeSeekBar seekBar, int thumbIndex, float minValue, float maxValue);
}
