/*
 * Binds one ordered goods item per order-detail row through MyBaseAdapter's setConvert, reading
 * the name, image thumb, quantity, subtotal and attributes from GoodsEntity, with null text shown
 * as empty and the attribute line hidden unless it has text.
 */
package com.calvetra.adapter.goodapt;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;

import java.util.List;

public class OrderDetailtemAdapter extends MyBaseAdapter<GoodsEntity> {

	public OrderDetailtemAdapter(Context context, int layoutResId,
			List<GoodsEntity> list) {
		super(context, layoutResId, list);
	}

	@Override
	public void setConvert(BaseViewHolder helper, GoodsEntity item) {
		// item.getImg() must not be null, since its thumb is read directly; a null thumb becomes
		// an empty path.
		helper.setNormalImgPath(R.id.order_Icon1,
				item.getImg().getThumb() != null ? item.getImg().getThumb() : "");
		String goodName = item.getName();
		if (item.getName() != null) {
			// A 14-character name shows its first 10 characters plus "..."; 10 or fewer show
			// whole.
			if (item.getName().length() > 10) {
				goodName = item.getName().substring(0, 10) + "...";
			} else {
				goodName = item.getName();
			}
		} else {
			goodName = "";
		}
		helper.setTextView(R.id.order_Name, goodName);
		helper.setTextView(R.id.order_number,
				(item.getGoods_number() != null ? "数量x"
						+ item.getGoods_number() : ""));
		// The subtotal is shown as given, with no currency sign added.
		helper.setText(R.id.order_price, (item.getSubtotal() != null ? item
				.getSubtotal() : ""));

		TextView textView = helper.getView(R.id.order_attr);
		// Hidden first so a recycled row doesn't keep old attributes.
		textView.setVisibility(View.GONE);
		if (item.getGoods_attrs() != null && !"".equals(item.getGoods_attrs())) {
			helper.setTextView(R.id.order_attr, item.getGoods_attrs());
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			Log.d("adapterdebug", "===GONE=");
		}
	}

}
