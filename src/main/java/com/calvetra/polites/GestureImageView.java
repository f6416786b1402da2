package com.calvetra.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view the gesture animations (Animation, FlingAnimation) act on; no extra members are used.
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation from XML calls this constructor.
	 */
	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
