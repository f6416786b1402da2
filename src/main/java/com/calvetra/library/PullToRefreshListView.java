/*
 * Adds no behaviour: it forwards both constructors to PullToRefreshListViews so layouts and code
 * can use this class name.
 */
package com.calvetra.library;

import android.content.Context;
import android.util.AttributeSet;

import com.calvetra.widget.PullToRefreshListViews;

public class PullToRefreshListView extends PullToRefreshListViews {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
