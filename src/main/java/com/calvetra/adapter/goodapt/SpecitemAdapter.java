package com.calvetra.adapter.goodapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.SpecificationEntity;
import com.calvetra.entity.ValueEntity;
import com.calvetra.tools.DbTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds one value of a spec; a tap records the value under the spec's name in the list stored as
 * "arrayList_cart".
 */
public class SpecitemAdapter extends MyBaseAdapter<ValueEntity> {
	private DbTools dbTools;
	private SpecificationEntity specificationEntity;

	public SpecitemAdapter(Context context, int layoutResId,
			List<ValueEntity> list, SpecificationEntity specificationEntity) {
		super(context, layoutResId, list);
		this.dbTools = DbTools.getInstance(context);
		this.specificationEntity = specificationEntity;
	}

	@Override
	public void setConvert(BaseViewHolder helper, final ValueEntity item) {
		final TextView textView = helper.getView(R.id.value_name);
		helper.setTextView(R.id.value_name,
				(item.getLabel() != null ? item.getLabel() : ""));
		dbTools.getString("valueEntity");
		// Read once per bind; the click handler uses this snapshot, not a fresh read.
		final List<HashMap<String, Object>> list = dbTools
				.getList("arrayList_cart");

		final String name = specificationEntity.getName();
		// The first tap stores this map in a new list; later taps write into the stored list.
		final HashMap<String, Object> allHashMap = new HashMap<String, Object>();
		final List<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored list, the first tap stores this value and marks it red.
				if (list == null || list.size() == 0) {
					allHashMap.put(name, item);
					arrayList_cart.add(allHashMap);
					textView.setBackgroundResource(R.drawable.yuanjiao_red);
					dbTools.setList(arrayList_cart, 1, "arrayList_cart");
				} else {
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> hashMap = list.get(i);
						// Every stored entry is compared; an entry without this spec's name
						// does not match. A non-matching entry takes this value under the
						// spec's name, keeping the other specs' values, and is saved.
						if (item.equals(hashMap.get(specificationEntity.getName()))) {
							textView.setBackgroundResource(R.drawable.yuanjiao_green);
						} else {
							hashMap.put(name, item);
							textView.setBackgroundResource(R.drawable.yuanjiao_red);
							dbTools.setList(list, 1, "arrayList_cart");
						}
					}
				}
				// Rebinding reloads the stored list, so the next tap sees what was just saved.
				notifyDataSetChanged();
			}
		});

	}
}
