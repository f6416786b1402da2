/*
 * Receives each fling step's displacement, then a completion notice.
 */
package com.calvetra.polites;

public interface FlingAnimationListener {
	void onMove(float x, float y);
	void onComplete();
}
