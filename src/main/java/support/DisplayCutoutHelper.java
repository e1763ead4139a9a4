package support;

import android.view.WindowManager;

/**
 * Helper for setting a window's display cutout mode.
 *
 */
public abstract class DisplayCutoutHelper {

  /**
   * Sets the window's layout in display cutout mode.
   *
   * @param attrs The {@link android.view.WindowManager.LayoutParams}
   * @param layoutInDisplayCutoutMode The new layout in display cutout mode for the window
   */
  public static void setCutoutMode(
      WindowManager.LayoutParams attrs, int layoutInDisplayCutoutMode) {

    // Only the given params object changes; a window picks it up once these attributes are applied
    // to it.
    attrs.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
  }
}
