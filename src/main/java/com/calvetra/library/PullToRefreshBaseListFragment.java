/*
 * Replaces the plain list that ListFragment inflates with a pull-to-refresh wrapper built by the
 * subclass, at the same position and with the same layout params, so the surrounding layout is
 * unchanged.
 */
package com.calvetra.library;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calvetra.widget.PullToRefreshBase;

/**
 * ListFragment whose list is replaced by a pull-to-refresh view; the refreshable list keeps the id
 * android.R.id.list, so the ListFragment methods work on it.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	private T mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the layout from super holds a view with android.R.id.list inside a ViewGroup
		// parent, as ListFragment's default layout does.
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		View list = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// With this id, ListFragment's own lookups such as getListView and setListAdapter reach
		// the refreshable list rather than the removed one.
		mPullToRefreshListView.getRefreshableView().setId(android.R.id.list);
		parent.addView(mPullToRefreshListView, index, list.getLayoutParams());
		return layout;
	}

	/**
	 * Null until onCreateView has run.
	 */
	public T getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
