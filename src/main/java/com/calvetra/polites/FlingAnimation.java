/*
 * Decays a fling's velocity on each step and reports the resulting displacement to a listener.
 * Each update converts elapsed milliseconds to seconds, moves by velocity times that time, and
 * then multiplies both velocities by the factor. The step that returns false also calls
 * onComplete.
 */
package com.calvetra.polites;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long time) {
		float timeSec = time/1000f;
		
		float dx = velocityX * timeSec;
		float dy = velocityY * timeSec;
		
		velocityX *= factor;
		velocityY *= factor;
		
		// Both axes must stay above 10. With velocityX 1000 and velocityY 5, Y decays to 4.75, so
		// the first step ends the fling.
		boolean active = Math.abs(velocityX)>threshold && Math.abs(velocityY)>threshold;
		
		if (listener != null) {
			listener.onMove(dx, dy);
			
			if (!active) {
				listener.onComplete();
			}
		}
		
		return active;
	}
	
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	public void setFactor(float factor) {
		this.factor = factor;
	}
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
