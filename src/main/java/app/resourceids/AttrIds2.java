package app.resourceids;

import com.lannoza.audiovideoeditor.R;

/**
 * SquareFrameLayout's styleable and the index of its mode attribute (1 = side from the width).
 */
public abstract class AttrIds2
{
  public static final int[] squareFrameLayout = R.styleable.SquareFrameLayout;
  public static final int squareFrameLayoutMode = R.styleable.SquareFrameLayout_mode;
}
