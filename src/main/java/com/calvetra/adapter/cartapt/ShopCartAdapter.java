/*
 * Binds shopping-cart rows from GoodsEntity items and keeps a caller-supplied selection map in
 * step with each row's check box. Checking or unchecking a row adds or removes its entry, keyed by
 * goods id, and sets the entity's checked flag. It then sends handler message 1 carrying the new
 * total from getTotalPrice. The plus and minus buttons rewrite the entity's quantity string and
 * send message 2 with the entity. Because the map and handler come from the caller, the caller
 * follows selection and quantity changes through them.
 */
package com.calvetra.adapter.cartapt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.entity.GoodsEntity;

import java.util.List;
import java.util.Map;

/**
 * 购物车
 *
 */
public class ShopCartAdapter extends MyBaseAdapter<GoodsEntity> {

	/**
	 * Selected entries keyed by goods id. This is the caller's own map and is changed in place
	 * here, so the caller sees the selection without being told.
	 */
	public Map<String, GoodsEntity> selectMap;
	/**
	 * Receives what 1 with the Double total after a check change, and what 2 with the GoodsEntity
	 * after a quantity change.
	 */
	private Handler mHandler;

	public ShopCartAdapter(Context context, int resource, List<GoodsEntity> list, Map<String, GoodsEntity> map, Handler handler) {
		super(context, resource, list);

		this.selectMap = map;
		this.mHandler = handler;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder, final GoodsEntity shopCartEntity) {

		viewHolder.setNormalImgPath(R.id.cart_Icon, shopCartEntity.getImg().getUrl());
		viewHolder.setTextView(R.id.cart_Name, shopCartEntity.getGoods_name() != null ? shopCartEntity.getGoods_name() : "");
		viewHolder.setTextView(R.id.cart_price, shopCartEntity.getGoods_price() != null ? shopCartEntity.getGoods_price() : "");
		viewHolder.setCheckBox(R.id.cart_check, shopCartEntity.isChecked());
		EditText editText = viewHolder.getView(R.id.edt);
		viewHolder.setEditext(R.id.edt, shopCartEntity.getGoods_number());

		Button btnSub = viewHolder.getView(R.id.numSub);
		Button btnAdd = viewHolder.getView(R.id.numAdd);

		final CheckBox checkBox = viewHolder.getView(R.id.cart_check);
		// Quantity taken at bind time. A null or empty goods number gives 0, and a non-numeric one
		// makes parseInt throw NumberFormatException.
		int number = 0;
		if (shopCartEntity.getGoods_number() != null && !"".equals(shopCartEntity.getGoods_number())) {
			number = Integer.parseInt(shopCartEntity.getGoods_number());
		}

		// The click has already flipped the box before this runs, so isChecked() here is the new
		// state the user asked for.
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("fangshu", checkBox.isChecked()+"++checkBox.isChecked()++");
				if (checkBox.isChecked()) {
					
					// When entries exist, the row is added on meeting the first entry whose goods
					// id differs from its own. If every entry has this row's id, nothing is added
					// and no message is sent.
					if (selectMap.size() > 0) {
						for (String key : selectMap.keySet()) {
							GoodsEntity cartEntity = selectMap.get(key);
							if (!shopCartEntity.getGoods_id().equals(cartEntity.getGoods_id())) {
								selectMap.put(shopCartEntity.getGoods_id(), shopCartEntity);
								shopCartEntity.setIsChecked(true);
								checkBox.setChecked(true);
								mHandler.sendMessage(mHandler.obtainMessage(1, getTotalPrice()));
								notifyDataSetChanged();
								// the map was modified, so the iteration must stop here
								break;
							}
						}
					}else{
						selectMap.put(shopCartEntity.getGoods_id(), shopCartEntity);
						shopCartEntity.setIsChecked(true);
						checkBox.setChecked(true);
						mHandler.sendMessage(mHandler.obtainMessage(1, getTotalPrice()));
						notifyDataSetChanged();
					}
				}else{
					// Removing first means getTotalPrice no longer counts this row.
					// notifyDataSetChanged then rebinds the rows so their boxes follow the
					// entities' checked flags.
					selectMap.remove(shopCartEntity.getGoods_id());
					shopCartEntity.setIsChecked(false);
					checkBox.setChecked(false);
					mHandler.sendMessage(mHandler.obtainMessage(1, getTotalPrice()));
					notifyDataSetChanged();
				}
			}
		});

		// Both buttons share one listener and so one count: "-" after "+" counts from the raised value.
		ButtonClickListener buttonClickListener = new ButtonClickListener(editText, number, shopCartEntity);
		btnSub.setOnClickListener(buttonClickListener);
		btnAdd.setOnClickListener(buttonClickListener);
	}

	/**
	 * Sums quantity times unit price over checked entries in selectMap, with a leading "￥"
	 * stripped if present. Example: "￥12.50" or "12.50" with quantity 2 adds 25.0. An empty
	 * quantity counts as 0, as in binding.
	 */
	private Double getTotalPrice() {
		Double totalPrice = 0d;
		for (String key : selectMap.keySet()) {
			GoodsEntity cartEntity = selectMap.get(key);
			String price = cartEntity.getGoods_price();
			if (cartEntity.isChecked()) {
				if (cartEntity.getGoods_price().contains("￥")) {
					price = cartEntity.getGoods_price().substring(1, cartEntity.getGoods_price().length());
				}
				String goodsNumber = cartEntity.getGoods_number();
				totalPrice = totalPrice + (goodsNumber == null || "".equals(goodsNumber) ? 0 : Integer.parseInt(goodsNumber)) * Double.parseDouble(price);
				Log.d("fangshu", totalPrice+"++totalPrice++");
			}
			
		}
		Log.d("fangshu", totalPrice+"++333");
		return totalPrice;
	}
	/**
	 * Keeps its own count, seeded at bind. Text typed into the EditText is not read here; the
	 * count is re-read from the entity only when the row is bound again.
	 */
	private final class ButtonClickListener implements View.OnClickListener {

		private EditText editText;
		private GoodsEntity shopCartEntity;
		private int number;

		public ButtonClickListener(EditText editText, int number, GoodsEntity shopCartEntity) {
			this.editText = editText;
			this.number = number;
			this.shopCartEntity = shopCartEntity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.numSub) {
				// Minus stops at 1. From 1 a click does nothing; from 3 it gives 2 and writes "2"
				// to both the field and the entity before notifying the handler.
				if (number > 1) {
					number--;
					editText.setText(String.valueOf(number));
					shopCartEntity.setGoods_number(""+number);
					mHandler.sendMessage(mHandler.obtainMessage(2, shopCartEntity));

				}
			} else if (v.getId() == R.id.numAdd) {
				// Plus has no upper bound here; each click raises the count by one and sends
				// message 2.
				number++;
				editText.setText(String.valueOf(number));
				shopCartEntity.setGoods_number(""+number);
				mHandler.sendMessage(mHandler.obtainMessage(2, shopCartEntity));
			}
		}
	}

	private void initDate() {
	}

}
