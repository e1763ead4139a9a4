package app.shadow2;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

abstract class ViewElevation {
	/** Sums the elevation of every parent view of view, up to the root. */
	static float getParentAbsoluteElevation(View view) {
		float elevation = 0f;
		ViewParent parent = view.getParent();
		while (parent instanceof View) {
			elevation += ViewCompat.getElevation((View) parent);
			parent = parent.getParent();
		}
		return elevation;
	}
}
