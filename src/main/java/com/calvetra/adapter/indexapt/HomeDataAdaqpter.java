/*
 * Binds each GoodsEntity to a row through MyBaseAdapter's setConvert hook, writing a possibly
 * shortened name, the price text and the image path into the row's views. The constructor reads
 * the activity's display metrics into two fields, and dp2px is a separate static helper.
 */
package com.calvetra.adapter.indexapt;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;

import java.util.List;

public class HomeDataAdaqpter extends MyBaseAdapter<GoodsEntity> {
	float density;
	int densityDpi;

	public HomeDataAdaqpter(Context context, int resource,
			List<GoodsEntity> mList, Activity acitivity) {
		super(context, resource, mList);
		DisplayMetrics dm = new DisplayMetrics();
		acitivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// density is the display's scale factor relative to 160 dpi, and densityDpi is its
		// dots-per-inch value.
		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder, GoodsEntity sourceData) {
		if (sourceData.getGoods_name() != null
				&& !"".equals(sourceData.getGoods_name())) {
			// A name over 15 characters keeps its first 14 and gains "...", so a 20-character name
			// shows as 17 characters; a name of exactly 15 is shown whole.
			if (sourceData.getGoods_name().length() > 15) {
				viewHolder.setTextView(R.id.tv_goods_name, sourceData.getGoods_name().substring(0,14)+"...");
			} else {
				viewHolder.setTextView(R.id.tv_goods_name,
						sourceData.getGoods_name());
			}
		} else {
			// A null or empty name still writes an empty string rather than leaving the view's
			// earlier text.
			viewHolder.setTextView(R.id.tv_goods_name, "");
		}
		viewHolder.setTextNumber(R.id.tv_goods_price,
				sourceData.getShop_price() != null ? sourceData.getShop_price()
						: "");

		viewHolder.setNormalImgPath(R.id.goods_image, sourceData.getGoods_img());

	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
		// 27.5 + 0.5 = 28.0, which becomes 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
