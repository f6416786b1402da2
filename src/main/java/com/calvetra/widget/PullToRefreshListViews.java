package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。加载视图在列表之外，列表本身不加头尾行，位置可直接使用。
 */
public class PullToRefreshListViews extends PullToRefreshBase<ListView> {

	public PullToRefreshListViews(Context context) {
		super(context);
	}

	public PullToRefreshListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}
}
