package app.shadow2;

/**
 * A background drawable that draws a shadow for its elevation. ShadowHelper finds it as a view's
 * background and passes the view's elevation and, when asked to, its parents' elevation.
 */
public interface ShadowDrawable {
	/** Sets the elevation the shadow is drawn for. */
	void setElevation(float elevation);

	/** True when the drawable wants the summed elevation of the view's parents. */
	boolean shouldUpdateShadow();

	/** Takes the summed elevation of the view's parents. */
	void setMaxElevation(float parentElevation);
}
