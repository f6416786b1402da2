/*
 * A ViewPager that asks its parent to stop intercepting touches for the whole gesture, so a
 * scrolling container around it cannot take its swipes.
 */
package com.calvetra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滚动容器里的 ViewPager：按下后请父容器不要截获触摸，横向拖动留给轮播。
 */
public class InsideViewPager extends ViewPager {

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// True for every event except UP and CANCEL, so the parent regains interception once
			// the finger lifts.
			getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
