package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.Initializable;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Wraps a {@link android.graphics.drawable.Drawable}.
 *
 * <p>{@link #get()} calls the {@link android.graphics.drawable.Drawable.ConstantState#newDrawable()} method on
 * the wrapped {@link android.graphics.drawable.Drawable} if it is available to return a new {@link android.graphics.drawable.Drawable},
 * and otherwise returns the wrapped drawable itself.
 *
 * <p>Also prepares the inner {@link android.graphics.drawable.Drawable}'s {@link android.graphics.Bitmap} if it has one.
 */
public abstract class DrawableWrapper implements Resource, Initializable {
  /**
   * Never null; the constructor rejects null, so get() and prepare() can use it without checks.
   */
  protected final Drawable drawable;

  public DrawableWrapper(Drawable drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  /**
   * Callers share the same instance only when the drawable has no constant state; otherwise each
   * call yields a separate drawable built from the shared state.
   */
  @Override
  public final Drawable get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return constantState.newDrawable();
    }
  }
  
  @Override
  public void initialize() {
    // Only bitmap-backed drawables have anything to prepare; all other types return without work.
    final Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else if (drawable instanceof GifDrawable) {
      bitmap = ((GifDrawable) drawable).getFirstFrame();
    } else {
      return;
    }

    bitmap.prepareToDraw();
  }
}
