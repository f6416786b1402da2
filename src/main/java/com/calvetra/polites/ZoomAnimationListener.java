/*
 * Receives each zoom step's scale and focus point, then a completion notice.
 */
package com.calvetra.polites;

public interface ZoomAnimationListener {
	void onZoom(float scale, float focusX, float focusY);
	void onComplete();
}
