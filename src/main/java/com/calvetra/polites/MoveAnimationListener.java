/*
 * Single callback receiving x and y coordinates during a move animation.
 */
package com.calvetra.polites;

public interface MoveAnimationListener {
	void onMove(float x, float y);	
}
