/*
 * Callbacks for the position, scale and touch coordinates of a gesture image view.
 */
package com.calvetra.polites;

public interface GestureImageViewListener {
	public void onPosition(float x, float y);
	public void onScale(float scale);
	public void onTouch(float x, float y);
}
