/*
 * Declares one method that derives a float radius from a RectF.
 */
package app.shadow2;

import android.graphics.RectF;

public interface RectMeasurer {
	float measureRectRadius(RectF rect) ;
}
