/*
 * Binds one goods item per confirmation row; the MyBaseAdapter base calls setConvert with a view
 * holder and the item, and this fills thumbnail, shortened name, quantity, price and an optional
 * attribute line, showing null fields as empty text.
 */
package com.calvetra.adapter.goodapt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;

import java.util.List;

public class ConfirmGoodsAdapter extends MyBaseAdapter<GoodsEntity> {

	public ConfirmGoodsAdapter(Context context, int layoutResId,
			List<GoodsEntity> list) {
		super(context, layoutResId, list);
	}

	@Override
	public void setConvert(BaseViewHolder helper, GoodsEntity item) {
		helper.setNormalImgPath(R.id.order_Icon1, item.getGoods_thumb());
		String goodName = item.getGoods_name();
		if (item.getGoods_name() != null) {
			// Longer names keep their first 10 characters plus an ellipsis: a 14-character name
			// shows 10 characters then "...", while a 10-character name shows whole.
			if (item.getGoods_name().length() > 10) {
				goodName = item.getGoods_name().substring(0, 10) + "...";
			} else {
				goodName = item.getGoods_name();
			}
		} else {
			goodName = "";
		}
		helper.setTextView(R.id.order_Name, goodName);
		helper.setTextView(R.id.order_number,
				(item.getGoods_number() != null ? "数量x"
						+ item.getGoods_number() : ""));
		helper.setText(R.id.order_price, (item.getGoods_price() != null ? "￥"
				+ item.getGoods_price() : ""));

		TextView textView = helper.getView(R.id.order_attr);
		// Hidden first so a recycled row that showed attributes earlier doesn't keep them.
		textView.setVisibility(View.GONE);
		if (item.getGoods_attrs() != null && !"".equals(item.getGoods_attrs())) {
			helper.setTextView(R.id.order_attr, item.getGoods_attrs());
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
