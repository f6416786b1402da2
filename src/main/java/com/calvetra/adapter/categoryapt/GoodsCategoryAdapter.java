/*
 * Binds expandable category rows. Each row shows a name, a banner icon and, when the category's
 * checked flag is set, a grid of its child goods. Tapping the banner or the name flips that flag
 * and reports the row position to a registered OnMyCheckChangedListener. The grid's visibility is
 * applied only in setConvert, so a flipped flag shows on the next bind. Tapping a goods cell opens
 * GoodsDetailActivity with that GoodsEntity under the key "goods".
 */
package com.calvetra.adapter.categoryapt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.entity.GoodsCategoryEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.widget.MyGridView;

import java.util.List;

/**
 * 商品分类
 */
public class GoodsCategoryAdapter extends UserBaseAdapter<GoodsCategoryEntity> {

	private OnMyCheckChangedListener mCheckChange;
	private int selectID = -1;
	/**
	 * Holds only the grid adapter made by the latest bind, since a new one is created for each row
	 * on each bind.
	 */
	private CategoryItemAdapter adapter;

	public GoodsCategoryAdapter(Context context, int resource, List<GoodsCategoryEntity> list) {

		super(context, resource, list);
	}

	public interface OnMyCheckChangedListener {

		void setSelectID(int position);
	}

	public void setOncheckChanged(OnMyCheckChangedListener l) {
		mCheckChange = l;
	}

	public void setSelectID(int position) {

		selectID = position;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder, final GoodsCategoryEntity goodsCategoryEntity, final int pos) {

		// A null name or icon is caught by the checks below.
		String name = goodsCategoryEntity.getName();
		String ico = goodsCategoryEntity.getCat_ico();
		if (null == name||"".equals(name)){
			viewHolder.setTextView(R.id.category_goods_name,"");
		}else{
			// Names over 8 characters are cut and marked: "ABCDEFGHIJ" shows as "ABCDEFGH...",
			// while an 8-character name stays whole.
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
			viewHolder.setTextView(R.id.category_goods_name,  name);

		}

		MyGridView gridView = (MyGridView) viewHolder.getView(R.id.gridView);
		final List<GoodsEntity> list = goodsCategoryEntity.getChildren();
		if (null != gridView) {
			adapter = new CategoryItemAdapter(getContext(), R.layout.category_item_layout2, list);
			gridView.setAdapter(adapter);
		}
		// The grid is tagged with the full name from the entity, not the shortened display text.
		gridView.setTag(goodsCategoryEntity.getName());
		// A null icon path is passed on as an empty string.
		viewHolder.setNormalImgPath(R.id.banner_image, null==ico?"":ico);
		final ImageView banner_image = (ImageView) viewHolder.getView(R.id.banner_image);
		final TextView category_goods_name = (TextView) viewHolder.getView(R.id.category_goods_name);
		final FrameLayout frame_gridview = (FrameLayout) viewHolder.getView(R.id.frame_gridview);
		// Only a non-empty icon sets the background of category_banner_image; otherwise the view
		// keeps whatever background it already had.
		if (null!= ico && !"".equals(ico)){
			ImageView category_banner_image = (ImageView) viewHolder.getView(R.id.category_banner_image);
			category_banner_image.setBackgroundResource(R.color.index_background);
		}

		if (goodsCategoryEntity.isChecked()) {
			frame_gridview.setVisibility(View.VISIBLE);
		} else {
			frame_gridview.setVisibility(View.GONE);
		}
		banner_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position is stored before it is reported. The listener is optional; with
				// none set, only the flag changes.
				selectID = pos;
				if (goodsCategoryEntity.isChecked()) {
					goodsCategoryEntity.setIsChecked(false);
				} else {
					goodsCategoryEntity.setIsChecked(true);
				}

				if (mCheckChange != null) {
					mCheckChange.setSelectID(selectID);
				}
			}
		});

		category_goods_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectID = pos;
				if (goodsCategoryEntity.isChecked()) {
					goodsCategoryEntity.setIsChecked(false);
				} else {
					goodsCategoryEntity.setIsChecked(true);
				}

				if (mCheckChange != null) {
					mCheckChange.setSelectID(selectID);
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the children list captured at this bind, which is the same list the
				// grid's adapter shows.
				GoodsEntity goodsEntity = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goodsEntity);
				Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
				intent.putExtras(bundle);
				getContext().startActivity(intent);

			}
		});
	}

}
