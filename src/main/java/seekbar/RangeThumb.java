package seekbar;

import java.util.ArrayList;
import java.util.List;

/**
 * One thumb of the audio preview's range bar: its index, its position in pixels (value) and the
 * same position as a percent of the track.
 */
public class RangeThumb {

    private final int index;
    private float value;
    private float percent;

    private RangeThumb(int index) {
        this.index = index;
    }

    /**
     * The bar's two thumbs, start (0) and end (1).
     */
    public static List<RangeThumb> createThumbs() {
        List<RangeThumb> thumbs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            thumbs.add(new RangeThumb(i));
        }
        return thumbs;
    }

    public int getIndex() {
        return index;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
