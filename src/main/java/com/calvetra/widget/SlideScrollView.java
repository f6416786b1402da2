/*
 * Scroll view that reports its vertical scroll offset to a listener during touch, and after the
 * finger lifts keeps reporting until the offset stops changing. onTouchEvent reports and records
 * the offset on each event, and ACTION_UP starts a Handler poll that compares against lastScrollY.
 */
package com.calvetra.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView {

	public SlideScrollView(Context context) {
		super(context, null);
	}

	public SlideScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 滚动监听器
	 */
	private OnScrollListener onScrollListener;

	private int lastScrollY;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Polling repeats every 5 ms while the offset moves, e.g. stored 100 and read 160
			// reposts. Once two reads match, the listener gets that value once more and polling
			// stops.
			int scrollY = getScrollY();

			// 如果当前滚动的位置和上次滚动的位置相等，则表示已停止滚动
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}

			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			int scrollY = getScrollY();
			onScrollListener.onScroll(lastScrollY = scrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

}
