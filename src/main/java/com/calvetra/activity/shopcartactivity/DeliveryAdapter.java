/*
 * Turns a list of LogisticsInfoEntity tracking records into list rows, each showing a dot, the
 * record's text and its time. The row at position 0 gets a blue dot and blue text, and every other
 * row keeps the look defined in the layout.
 */
package com.calvetra.activity.shopcartactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.entity.LogisticsInfoEntity;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	private Context mContext;
	private int selectIndex = -1;
	private List<LogisticsInfoEntity> list;
	private LayoutInflater mInflater;

	public DeliveryAdapter(Context c, List<LogisticsInfoEntity> l) {
		mContext = c;
		this.list = l;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows. getItem and getView
		// index the list directly, so they rely on being called only for positions below this
		// count.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot and not the record if the
		// list changes.
		return position;
	}

	private static class ViewHolder {
		private ImageView ivDot;
		private TextView tvContent;
		private TextView tvTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call and any convertView passed in is replaced. Each row
		// therefore starts from the layout's default dot and colour, which is why only position 0
		// needs styling and no other row has to reset it.
		convertView = mInflater.inflate(R.layout.item_delivery, null);

		viewHolder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_content);
		viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

		// the newest entry is highlighted
		if (position == 0) {
			viewHolder.ivDot.setBackgroundResource(R.drawable.dot_blue);
			viewHolder.tvContent.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
		}

		viewHolder.tvContent.setText(list.get(position).getContext());
		// Adding "" turns the time into a string whatever its type; a null time shows as the text
		// "null".
		viewHolder.tvTime.setText(list.get(position).getTime() + "");

		return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
