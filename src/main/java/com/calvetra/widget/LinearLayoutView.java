/*
 * A LinearLayout that reads keyboard show and hide from its own size changes and reports 1 for
 * shown and 0 for hidden.
 */
package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出/收起的根布局：高度明显变小视为弹出（1），恢复变大视为收起（0）。
 */
public class LinearLayoutView extends LinearLayout {

	private KeyBordStateListener keyBordStateListener;

	public LinearLayoutView(Context context) {
		super(context);
	}

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyBordStateListener(KeyBordStateListener listener) {
		this.keyBordStateListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 宽度不变、高度变化超过 100dp 才算键盘
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		// At density 2.75 the threshold is 275px; a drop from 1800 to 1100 reports 1, and the
		// first layout (oldh 0) and rotations (width change) report nothing.
		if (keyBordStateListener == null || oldh == 0 || w != oldw
				|| Math.abs(h - oldh) < threshold) {
			return;
		}
		keyBordStateListener.stateChange(h < oldh ? 1 : 0);
	}

	public interface KeyBordStateListener {
		void stateChange(int state);
	}
}
