package drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

/**
 * Wraps a {@link android.graphics.drawable.Drawable} and estimates its size
 * from its intrinsic width and height.
 */
final class SizedDrawable extends DrawableWrapper {
  private SizedDrawable(Drawable drawable) {
    super(drawable);
  }

  /**
   * A null input yields null instead of reaching the constructor, which would reject it.
   */
  static Resource wrap(Drawable old) {
    if (old != null) {
      return new SizedDrawable(old);
    }
    return null;
  }

  /**
   * Does nothing; the wrapped drawable is left as it is.
   */
  @Override
  public void recycle() {}

  @Override
  public Class getResourceClass() {
    return drawable.getClass();
  }

  /**
   * For example, 100 x 50 gives 20000; a negative intrinsic size (none known) can give a product
   * below 1, which is clamped to 1.
   */
  @Override
  public int getSize() {
     // 4 bytes per pixel, at least 1
     return Math.max(1,
            drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }
}
