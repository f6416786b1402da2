/*
 * Lists each specification with its name and a tag layout of its values. On every bind it copies
 * the spec name onto each ValueEntity, then builds a new single-choice GridsAdapter for the
 * layout. Every GridsAdapter gets the same handler, lists and map, so a pick in one spec's grid is
 * seen by the others when they redraw.
 */
package com.calvetra.adapter.goodapt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.entity.SpecificationEntity;
import com.calvetra.widget.FlowTagLayout;

import java.util.List;
import java.util.Map;

public class SpecAdapter extends UserBaseAdapter<SpecificationEntity> {
	/**
	 * Holds only the GridsAdapter built on the most recent bind.
	 */
	private GridsAdapter adapter = null;
	private int count = 0;
	private List<String> lists;
	private Handler mhandler;
	private Map<String, String> map;

	public SpecAdapter(Context context, int layoutResId,
			List<SpecificationEntity> list, Handler mhandler,
			List<String> lists, Map<String, String> map) {
		super(context, layoutResId, list);
		this.mhandler = mhandler;
		this.lists = lists;
		this.map = map;
		count++;
	}

	public List<String> getLists() {
		return lists;
	}

	/**
	 * Replaces the reference only for grids built on later binds; existing GridsAdapters keep the
	 * list they were given.
	 */
	public void setLists(List<String> lists) {
		this.lists = lists;
	}

	@Override
	public void setConvert(BaseViewHolder helper, SpecificationEntity item,
			int position) {

		helper.setTextView(
				R.id.spec_name,
				(item.getName() != null && !"".equals(item) ? item.getName()
						.trim() : ""));
		FlowTagLayout taglayout = helper.getView(R.id.spec_gridView);
		// GridsAdapter keys map by each value's spec name, so this must run before the adapter is
		// created.
		for (int j = 0; j < item.getValue().size(); j++) {
			item.getValue().get(j).setSpec_name(item.getName());
		}
		// single-choice tag mode
		taglayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        Log.d("adapterdebug", taglayout + "++adapter++");
		if (taglayout != null) {
			// A new adapter on each bind, with multiChoose false, so changeState keeps at most one
			// flagged value per grid.
			adapter = new GridsAdapter(false,
					getContext(), item.getValue(), mhandler, lists, map);
			taglayout.setAdapter(adapter);
		}

	}

}
