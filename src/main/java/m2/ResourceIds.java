package m2;

import com.lannoza.audiovideoeditor.R;

/**
 * Dimensions of the trimmer's thumbnail strip (TimeLineView).
 */
public final class ResourceIds {
   public static final int frameSize = R.dimen.frame_size;
}
