/*
 * Binds each favorited goods entry to a row showing a title cut to 15 characters, a thumbnail and
 * the shop price. The row's delete control asks for confirmation in a dialog and only then posts
 * what 1 with the entry to the handler given at construction. The list itself is not changed here.
 */
package com.calvetra.adapter.userapt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.widget.UserDialog;

import java.util.List;

public class UserCollectionAdapter extends MyBaseAdapter<GoodsEntity> {
	private Handler mHandler;

	private Context context;

	public UserCollectionAdapter(Context context, int layoutId,
			List<GoodsEntity> mlist, Handler mhandler) {
		super(context, layoutId, mlist);

		this.mHandler = mhandler;

		this.context = context;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder, final GoodsEntity goodsEntity) {
		// A name longer than 15 characters is cut to its first 15 characters with no ellipsis. A
		// null name leaves the title untouched.
		if (goodsEntity.getName() != null)
			viewHolder.setTextView(R.id.txt_collection_item_title, goodsEntity
					.getName().length() > 15 ? goodsEntity.getName().substring(
					0, 15) : goodsEntity.getName());
		// getImg() must not be null. A null thumbnail path becomes an empty string.
		viewHolder.setNormalImgPath(R.id.img_collection_item_icon, goodsEntity
				.getImg().getThumb() != null ? goodsEntity.getImg().getThumb()
				: "");
		viewHolder.setTextNumber(R.id.txt_collection_item_price,goodsEntity.getShop_price() != null ? goodsEntity.getShop_price():"");

		viewHolder.getView(R.id.collection_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the dialog on the context stored at construction. Only the
						// positive button posts the message, and the negative button only
						// dismisses.
						UserDialog.Builder builder = new UserDialog.Builder(
								context);
						builder.setTitle("确认删除该收藏吗？");
						builder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mHandler.sendMessage(mHandler
												.obtainMessage(1, goodsEntity));
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
	}
}
