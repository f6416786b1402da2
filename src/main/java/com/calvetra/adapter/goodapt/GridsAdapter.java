/*
 * Shows the values of one specification as tappable tags and tracks the user's pick. The map,
 * shared with the caller and SpecAdapter, holds selected value ids keyed by spec name, and lists
 * holds ids that getView draws gray and blocks from taps. A tap on an unblocked value updates
 * selectedFlags through changeState, stores the flags with DbTools under "isSelect", adds or
 * removes the value in map through setSpecification, redraws, then sends a handler message with
 * what 1 and the tapped ValueEntity.
 */
package com.calvetra.adapter.goodapt;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.entity.SpecificationEntity;
import com.calvetra.entity.ValueEntity;
import com.calvetra.tools.DbTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridsAdapter extends BaseAdapter {
	private Context context;
	private DbTools dbTools;
	private List<String> lists;
	private Handler mhandler;
	private Map<String, String> map;
	private boolean multiChoose;
	private List<Boolean> selectedFlags = new ArrayList<Boolean>();
	/**
	 * Index of the previous single-choice pick, or -1 before any pick, so that changeState has
	 * nothing to clear.
	 */
	private int lastPosition = -1;
	private List<ValueEntity> valueEntities;
	private List<SpecificationEntity> specification;

	public GridsAdapter(boolean multiChoose, Context context,
			List<ValueEntity> valueEntities, Handler mhandler,
			List<String> lists, Map<String, String> map) {
		this.multiChoose = multiChoose;
		this.context = context;
		this.valueEntities = valueEntities;
		this.dbTools = DbTools.getInstance(context);
		this.lists = lists;
		this.mhandler = mhandler;
		this.map = map;
		// One false flag per value, so flag indexes match positions in valueEntities; values added
		// to that list later get no flag.
		for (int i = 0; i < valueEntities.size(); i++) {
			selectedFlags.add(false);
		}
	}

	public List<String> getLists() {
		return lists;
	}

	public void setLists(List<String> lists) {
		this.lists = lists;
	}

	public int getCount() {
		return valueEntities.size();
	}

	public Object getItem(int position) {
		return valueEntities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int bg = R.drawable.yuanjiao_green;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spec_gridview_item, null);
			holder = new ViewHolder();
			holder.value_name = (TextView) convertView
					.findViewById(R.id.value_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// isChecked is recomputed on each bind: reset here and set true only for ids found in
		// lists, and onClick ignores taps on values left true.
		valueEntities.get(position).setIsChecked(false);
		holder.value_name.setText(valueEntities.get(position).getLabel() != null ? valueEntities
				.get(position).getLabel() : "");
		// Red when any map entry holds this id; otherwise each entry holding another id makes it
		// gray if the id is in lists. With an empty map the loop body never runs, so the value
		// stays green even if listed.
		Iterator<Map.Entry<String, String>> iterator2 = map.entrySet().iterator();
		while (iterator2.hasNext()) {
			Map.Entry<String, String> entry_s = iterator2.next();
			String value = entry_s.getValue();
			if (value.equals(valueEntities.get(position).getId())) {
				bg = R.drawable.yuanjiao_red;
			} else {
				for (int i = 0; i < lists.size(); i++) {
					if (valueEntities.get(position).getId().equals(lists.get(i))) {
						bg = R.drawable.gray_btn;
						holder.value_name.setClickable(false);
						valueEntities.get(position).setIsChecked(true);
					}
				}
			}
		}

		holder.value_name.setBackgroundResource(bg);
		holder.value_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!valueEntities.get(position).isChecked()) {
					changeState(position);
					// Saved after changeState so the stored "isSelect" flags include this tap.
					dbTools.setList(selectedFlags, 1, "isSelect");
					setSpecification(valueEntities.get(position));
					notifyDataSetChanged();
					if (mhandler != null) {
						mhandler.obtainMessage(1, valueEntities.get(position)).sendToTarget();
					}
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public TextView value_name;
	}

	/**
	 * Single-choice only; in multi-choice mode nothing changes. Tapping position 2 then 5 leaves
	 * flag 2 false, flag 5 true and lastPosition 5; tapping 5 again first clears it, then flips it
	 * back to true.
	 */
	public void changeState(int position) {
		if (!multiChoose) {
			if (this.lastPosition != -1)
				selectedFlags.set(this.lastPosition, false);// 取消上次选中的状态
			// 更新选中的状态,因为每次都执行，所以pos位实现的是选择和取消选择
			selectedFlags.set(position, !selectedFlags.get(position));
			this.lastPosition = position;// 跟新ListView的上次选中位置
		}
	}

	/**
	 * If an entry already holds this value's id, it is removed and the loop stops; otherwise the
	 * value is stored under its spec name, replacing any earlier pick for the same spec.
	 */
	private void setSpecification(ValueEntity data) {
		if (data != null) {
			if (map.size() > 0) {
				Iterator<Map.Entry<String, String>> iterator2 = map.entrySet()
						.iterator();
				while (iterator2.hasNext()) {
					Map.Entry<String, String> entry_s = iterator2.next();
					String value = entry_s.getValue();
					if (value.equals(data.getId())) {
						iterator2.remove();
						break;
					} else {
						map.put(data.getSpec_name(), data.getId());
					}
				}
			} else {
				map.put(data.getSpec_name(), data.getId());
			}
			// Once no spec has a selection, the blocked ids are cleared too.
			if (map.size() <= 0) {
				lists.clear();
			}
		}
	}
}
