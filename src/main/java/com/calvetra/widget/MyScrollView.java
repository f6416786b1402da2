/*
 * A plain ScrollView subclass with both standard constructors and no added behaviour.
 */
package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 订单详情页的滚动容器，行为同 ScrollView。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
