/*
 * One animation step on a GestureImageView; FlingAnimation returns true while it should keep
 * running.
 */
package com.calvetra.polites;

public interface Animation {
	boolean update(GestureImageView view, long time);
}
