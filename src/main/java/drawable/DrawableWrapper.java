package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import graphics.BitmapBackedDrawable;

import resource.DrawableHolder;
import resource.Prepareable;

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
public abstract class DrawableWrapper implements DrawableHolder, Prepareable {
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
  public void prepare() {
    // Only bitmap-backed drawables have anything to prepare; all other types return without work.
    final Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else if (drawable instanceof BitmapBackedDrawable) {
      bitmap = ((BitmapBackedDrawable) drawable).getBitmap();
    } else {
      return;
    }

    bitmap.prepareToDraw();
  }
}
