/*
 * A plain list adapter that shows each category's name and reveals the row's grid when the row's
 * frame is tapped. Views found once are kept in a ViewHolder stored as the row's tag. The grid and
 * frame are looked up again on each bind, so the fresh listener always targets the grid of the
 * current row.
 */
package com.calvetra.adapter.categoryapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.entity.GoodsCategoryEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.widget.MyGridView;

import java.util.List;

/**
 * 商品分类
 *
 */
public class GoodsCateAdapt extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int count = 2;

	private int resourceId;
	/**
	 * Held by reference. setList swaps it without calling notifyDataSetChanged, so the list
	 * redraws only when something else notifies.
	 */
	private List<GoodsCategoryEntity> list;

	public GoodsCateAdapt(int resourceId, Context context, List<GoodsCategoryEntity> list) {

		this.resourceId = resourceId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setList(List<GoodsCategoryEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the id, so an id follows the position rather than the category
		// when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GoodsCategoryEntity bean = list.get(position);

		if (convertView == null) {
			// Inflating with a null parent drops the layout root's parameters; the lint warning
			// for this is suppressed above.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.tv_up_icon = (ImageView) convertView.findViewById(R.id.tv_up_icon);
			holder.banner_image = (ImageView) convertView.findViewById(R.id.banner_image);
			holder.category_goods_name = (TextView) convertView.findViewById(R.id.category_goods_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyGridView gridView = (MyGridView) convertView.findViewById(R.id.gridView);
		FrameLayout cate_lin = (FrameLayout) convertView.findViewById(R.id.cate_lin);
		holder.category_goods_name.setText(bean.getName());
		ButtonClickListener listener = new ButtonClickListener(gridView);
		cate_lin.setOnClickListener(listener);
		return convertView;
	}

	private final class ButtonClickListener implements View.OnClickListener {

		private MyGridView gridView;
		private GoodsEntity bean;

		public ButtonClickListener(MyGridView gridView) {

			this.gridView = gridView;
		}

		@Override
		public void onClick(View v) {

			// The frame is the only view given this listener. The grid is shown here, and nothing
			// in getView sets it back, so a recycled row keeps it visible.
			if (v.getId() == R.id.cate_lin) {
				count++;
				gridView.setVisibility(View.VISIBLE);

			}
		}
	}

	private final class ViewHolder {

		public ImageView tv_up_icon;
		public ImageView banner_image;
		public TextView category_goods_name;
	}

}
