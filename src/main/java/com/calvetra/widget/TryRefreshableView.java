package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 包住布局里写的一个内容视图，提供下拉刷新（header）和上拉加载（footer）；拖动规则同 PullToRefreshBase。
 */
public class TryRefreshableView extends PullToRefreshBase<View> {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(TryRefreshableView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(TryRefreshableView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public TryRefreshableView(Context context) {
		super(context);
	}

	public TryRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的内容排在 header、footer 之后，挪到两者之间
		if (getChildCount() > 2) {
			setRefreshableView(getChildAt(2));
		}
	}

	@Override
	void dispatchRefresh(boolean top) {
		if (top && headerListener != null) {
			headerListener.onHeaderRefresh(this);
		} else if (!top && footerListener != null) {
			footerListener.onFooterRefresh(this);
		} else {
			onRefreshComplete();
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setLastUpdated(String lastUpdated) {
		updatedAt.setText(lastUpdated);
	}

	public void onHeaderRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		onRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onRefreshComplete();
	}
}
