package rangebar;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the two thumbs of the trimmer's range bar (RangeSeekBarView): index 0 marks the start,
 * 1 the end. The value is a percent of the video; the offset is the thumb's width in pixels, by
 * which the bar's track is inset on each side.
 */
public class Thumb {
    private final int index;
    private final int offset;
    private float percent;

    private Thumb(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }

    /**
     * The start thumb at 0 % and the end thumb at 100 %.
     */
    public static List createThumbs(int offset) {
        List thumbs = new ArrayList();
        for (int i = 0; i < 2; i++) {
            Thumb thumb = new Thumb(i, offset);
            thumb.setPercent(i * 100f);
            thumbs.add(thumb);
        }
        return thumbs;
    }

    public int getIndex() {
        return index;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getOffset() {
        return offset;
    }
}
