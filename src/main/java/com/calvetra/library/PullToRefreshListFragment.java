/*
 * Fragment variant whose factory hook returns a plain pull-to-refresh list view created from the
 * host activity, ignoring inflater and saved state.
 */
package com.calvetra.library;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
