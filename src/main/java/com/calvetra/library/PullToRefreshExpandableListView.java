/*
 * Pull-to-refresh container whose refreshable view is an ExpandableListView; both constructors
 * only forward to PullToRefreshBase.
 */
package com.calvetra.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.calvetra.widget.PullToRefreshBase;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context);
		// The android.R.id.list id lets ListFragment-style lookups, as in
		// PullToRefreshBaseListFragment, find this list.
		listView.setId(android.R.id.list);
		return listView;
	}
}
