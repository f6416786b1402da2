package com.calvetra.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Appearance setters for a pull-to-refresh loading layout: labels for the pulling, refreshing and
 * released states, the last-updated text, the typeface and the drawable.
 */
public interface ILoadingLayout {
	
	/**
	 * Set's the Typeface that all text in this Loading Layout should use. This
	 * is useful to set a custom font on the Loading Layout.
	 * 
	 * @param tf
	 *            - Typeface to use
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * Change the Label show when the user is pulling
	 * 
	 * @param pullLabel
	 *            - String to display
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the Label show when the user can refresh
	 * 
	 * @param refreshingLabel
	 *            - String to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the Label show when the user has let go
	 * 
	 * @param releaseLabel
	 *            - String to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Change the Label show last updated
	 * @param lastUpdatedLabel
	 *            - String to display
	 */
	void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	/**
	 * Set the Drawable to display inside the loading layout
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	void setLoadingDrawable(Drawable imageDrawable);


}
