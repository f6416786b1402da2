/*
 * A ScrollView that keeps a reference to a view set through setHeader and otherwise scrolls like
 * the platform class.
 */
package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 个人页的滚动视图；setHeader 只保存传入的顶部视图（不加入布局）。
 */
public class PullScrollView extends ScrollView {

	private View header;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View header) {
		this.header = header;
	}
}
