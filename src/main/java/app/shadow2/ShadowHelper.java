package app.shadow2;

import android.graphics.drawable.Drawable;
import android.view.View;


public abstract class ShadowHelper {
	/**
	 * Each call returns a new part, never a shared one.
	 */
	static ShadowPart createShadowPart() {
		return new ShadowPart();
	}

	/**
	 * Passes the view's elevation to the drawable if the drawable asks for shadow updates.
	 */
	public static void updateShadowBounds(View view, ShadowDrawable drawable) {
		if (drawable.shouldUpdateShadow()) {
			drawable.setMaxElevation(ViewElevation.getParentAbsoluteElevation(view));
		}
	}

	/**
	 * Creates the implementation for the given type; unknown types get the base one.
	 */
	static ShadowImpl createImpl(int type) {
		// Type 0 gives the base impl, 1 gives the Api17 impl, and any other value falls back to
		// the base impl.
		if (type != 0) {
			if (type != 1) {
				return createBaseImpl();
			}
			return new ShadowImplApi17();
		}
		return new ShadowImplBase();
	}

	/**
	 * Update the shadow elevation of the given view.
	 *
	 * @param view the view to set shadow elevation.
	 * @param shadowElevation the elevation of the shadow.
	 */
	public static void setShadowElevation(View view, float shadowElevation) {
		final Drawable viewBackground = view.getBackground();
		// A background that is null or not a ShadowDrawable is left untouched.
		if (viewBackground instanceof ShadowDrawable) {
			((ShadowDrawable) viewBackground).setElevation(shadowElevation);
		}
	}

	/**
	 * Update the shadow elevation of the given view.
	 *
	 * @param view the view to update shadow elevation.
	 */
	public static void updateShadow(View view) {
		final Drawable viewBackground = view.getBackground();
		// Same rule as setShadowElevation: only a ShadowDrawable background is updated.
		if (viewBackground instanceof ShadowDrawable) {
			updateShadowBounds(view, (ShadowDrawable) viewBackground);
		}
	}

	/**
	 * createImpl also uses this for unknown types.
	 */
	static ShadowImpl createBaseImpl() {
		return new ShadowImplBase();
	}

}
