/*
 * Adapts a list of cart entities into shopping-cart rows, each with a thumbnail, name, price,
 * attribute text, quantity controls, a selection checkbox and a delete button. Each user action
 * updates the row's entity and then posts messages to the supplied Handler: what 1 carries the
 * selected total, 4 the selected tax, 11 whether every row is selected, 2 an entity whose quantity
 * changed and 3 an entity the user confirmed deleting. The static position-to-checked map is
 * shared with outside code through its static getter and setter, and the checkbox path updates
 * both it and the entity's own flag.
 */
package com.calvetra.adapter.cartapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.entity.CartShopEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.widget.GoodsNumberDialog;
import com.calvetra.widget.UserDialog;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ShopAdapter extends BaseAdapter {
	private List<CartShopEntity> list;// 返回商品数据
	private Context context;
	private Handler mHandler;
	private LayoutInflater inflater;// 填充视图
	/**
	 * Static, so it belongs to the class rather than one adapter; each constructor call replaces
	 * it for every reader of getIsSelected.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Layout inflated for each new row; it must contain every view id looked up in getView.
	 */
	private int resourceId;

	@SuppressLint("UseSparseArrays")
	public ShopAdapter(Context mContext, List<CartShopEntity> shopList,
					   Handler handler, int resID) {
		list = shopList;
		context = mContext;
		mHandler = handler;
		resourceId = resID;
		inflater = LayoutInflater.from(mContext);
		// A fresh map is built here and filled with false for every position, so rows start
		// unchecked in the map whatever the entities say.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate(shopList);
	}

	// 初始化isSelected的数据
	private void initDate(List<CartShopEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	// 进行数据更新
	public void setList(List<CartShopEntity> shopList) {
		list = shopList;
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, shopList.get(i).isChecked());
		}
	}

	/**
	 * ViewHolder内部类
	 */
	private final class ViewHolder {
		public ImageView shop_photo;// 图片
		public TextView shop_name;// 标题
		public TextView shop_price;// 价格
		public EditText shop_number;// 数量
		public RelativeLayout btnAdd;// 添加
		public RelativeLayout btnSub;// 减
		public TextView cart_attr;


		public CheckBox shop_check;// 选择框
		public ImageView shop_delete;// 删除
		public LinearLayout lin_cart;

	}

	// CheckBox改变监听器--内部类
	private final class CheckBoxChangedListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
			// The tag is the row position set in getView just before the checkbox state is
			// applied.
			int position = (Integer) cb.getTag();
			// 更新数据
			getIsSelected().put(position, isChecked);

			// The entity flag is what the total, tax and all-selected checks read, so it is kept
			// in step with the map.
			CartShopEntity shopBean = list.get(position);
			shopBean.setIsChecked(isChecked);

			// 用Handler发送数据
			mHandler.sendMessage(mHandler.obtainMessage(1,
					getTotalPrice()));
			mHandler.sendMessage(mHandler.obtainMessage(4,getTaxPrice()));
			// isAllSelected reads the map, which was updated above, so the flag sent here includes
			// this change.
			mHandler.sendMessage(mHandler.obtainMessage(11,isAllSelected()));
		}
	}

	// 点击侦听器
	private final class ButtonClickListener  implements
			View.OnClickListener {

		private CartShopEntity bean;
		private EditText editText;
		private int number;

		public ButtonClickListener(CartShopEntity bean, EditText editText,
								   int number) {
			this.bean = bean;
			this.editText = editText;
			this.number = number;
		}

		@Override
		public void onClick(View view) {

			if (view.getId() == R.id.numSub) {
				// Quantity never goes below 1: at 1 a tap on minus does nothing, while at 3 it
				// becomes 2 and the entity gets "2".
				if (number > 1) {
					number--;
					editText.setText(String.valueOf(number));
					bean.setGoods_number(number + "");
					// 用Handler发送数据
					mHandler.sendMessage(mHandler.obtainMessage(1,
							getTotalPrice()));
					mHandler.sendMessage(mHandler.obtainMessage(4,
							getTaxPrice()));
					// 修改数量
					mHandler.sendMessage(mHandler.obtainMessage(2, bean));
				}
			} else if (view.getId() == R.id.numAdd) {
				number++;
				editText.setText(String.valueOf(number));
				bean.setGoods_number(number + "");
				// 用Handler发送数据
				mHandler.sendMessage(mHandler.obtainMessage(1,
						getTotalPrice()));
				mHandler.sendMessage(mHandler.obtainMessage(4, getTaxPrice()));

				// 修改数量
				mHandler.sendMessage(mHandler.obtainMessage(2, bean));
			} else if (view.getId() == R.id.edt) {
				final GoodsNumberDialog.Builder builder = new GoodsNumberDialog.Builder(context, bean);
				builder.setTitle("编辑购物车数量");
				builder.setMessage("数量加减");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Takes the entity back from the dialog builder so the quantity
								// shown and sent is whatever the dialog left in it.
								bean = builder.getBean();
								editText.setText(bean.getGoods_number());
								// 用Handler发送数据
								mHandler.sendMessage(mHandler.obtainMessage(1,
										getTotalPrice()));
								mHandler.sendMessage(mHandler.obtainMessage(
										4, getTaxPrice()));
								//修改数量
								mHandler.sendMessage(mHandler.obtainMessage(2,
										bean));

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

			// Runs for every click, including the edit tap before the dialog is answered;
			// rebinding makes new listeners that parse the updated quantity.
			notifyDataSetChanged();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Final so the detail and delete listeners below keep this row's entity.
		final CartShopEntity bean = list.get(position);

		// Rows are reused: a new row caches its views in a holder stored as the view tag, and a
		// reused row gets the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();

			holder.shop_photo = (ImageView) convertView
					.findViewById(R.id.cart_Icon);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.cart_Name);
			holder.shop_price = (TextView) convertView
					.findViewById(R.id.cart_price);
			holder.shop_number = (EditText) convertView
					.findViewById(R.id.edt);

			holder.shop_check = (CheckBox) convertView
					.findViewById(R.id.cart_check);

			holder.btnAdd = (RelativeLayout) convertView
					.findViewById(R.id.numAdd);
			holder.btnSub = (RelativeLayout) convertView
					.findViewById(R.id.numSub);

			holder.shop_delete = (ImageView) convertView
					.findViewById(R.id.shop_delete);

			holder.lin_cart = (LinearLayout) convertView
					.findViewById(R.id.lin_cart);
			holder.cart_attr = (TextView) convertView.findViewById(R.id.cart_attr);

			convertView.setTag(holder);// 给View添加一个格外的数据
		} else {
			// getTag() 将之前添加给View的对象取出
			holder = (ViewHolder) convertView.getTag();
		}

		// 各种给控件设置值
		DrawableUtil.DisplayImg(holder.shop_photo, bean.getImg().getUrl());

		// Names longer than 9 characters are cut to their first 9 plus "..", so a 12-character
		// name shows 9 characters and the dots.
		holder.shop_name.setText(bean.getGoods_name()!=null?(bean.getGoods_name().length()>9?bean.getGoods_name().substring(0,9)+"..":bean.getGoods_name()):"");
		holder.shop_price.setText(bean.getGoods_price()!=null?bean.getGoods_price():"");

		holder.cart_attr.setVisibility(View.GONE);
		// Attribute text appears only when non-null and non-empty; over 10 characters it is cut to
		// 9 plus "..", so an 11-character value also loses two characters.
		if(bean.getGoods_attr()!=null&&!"".equals(bean.getGoods_attr())){
			holder.cart_attr.setText(bean.getGoods_attr()!=null?(bean.getGoods_attr().length()>10?bean.getGoods_attr().substring(0,9)+"..":bean.getGoods_attr()):"");
			holder.cart_attr.setVisibility(View.VISIBLE);
		}else{
			holder.cart_attr.setVisibility(View.GONE);
		}
		holder.shop_number.setTag(position);

		holder.shop_number.setText(String.valueOf(list.get(position).getGoods_number()));

		// The tag is set before setChecked, so if a listener from an earlier binding fires it
		// records the change under the position now shown.
		holder.shop_check.setTag(position);
		// The map value is used only when the entity is checked; an unchecked entity always shows
		// an unchecked box.
		if (getIsSelected().size() > 0) {
			if (list.get(position).isChecked()) {
				holder.shop_check.setChecked(getIsSelected().get(position));
			} else {
				holder.shop_check.setChecked(false);
			}
			holder.shop_check
					.setOnCheckedChangeListener(new CheckBoxChangedListener());
		}

		//点击商品，进入商品详情
		holder.lin_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The detail screen receives only a new entity carrying this item's goods id,
				// under the "goods" key.
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				GoodsEntity goodsEntity = new GoodsEntity();
				goodsEntity.setGoods_id(bean.getGoods_id());
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goodsEntity);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});


		// Making the quantity field unfocusable means a tap reaches its click listener and opens
		// the number dialog instead of the keyboard.
		holder.shop_number.setFocusableInTouchMode(false);
		holder.shop_number.setFocusable(false);

		// Integer.parseInt throws if the entity's quantity string is not a whole number.
		holder.shop_number
				.setOnClickListener(new ButtonClickListener(bean,
						holder.shop_number, Integer.parseInt(bean.getGoods_number())));
		holder.btnSub.setOnClickListener(new ButtonClickListener(
				bean, holder.shop_number, Integer.parseInt(bean
				.getGoods_number())));
		holder.btnAdd.setOnClickListener(new ButtonClickListener(
				bean, holder.shop_number, Integer.parseInt(bean
				.getGoods_number())));

		holder.shop_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final UserDialog.Builder builder = new UserDialog.Builder(
						context);
				builder.setTitle("确认删除该购物车吗？");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Deletion is left to the Handler; this dialog does not remove the
								// entity from the list.
								mHandler.sendMessage(mHandler.obtainMessage(3,
										bean));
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



		return convertView;
	}

	// 取出商品总价
	private float getTotalPrice() {
		float sum = 0;
		String price;
		String taxPrice;
		for (int i = 0; i < list.size(); i++) {
			CartShopEntity bean = list.get(i);
			price = bean.getGoods_price();
			taxPrice = bean.getTax_price();

			if (bean.isChecked()) {
				// When the text contains the yuan sign, its first character is dropped, so the
				// sign is expected to come first.
				if (price.contains("￥")) {
					price = bean.getGoods_price().substring(1,
							bean.getGoods_price().length());
				}
				if (taxPrice.contains("￥")) {
					taxPrice = bean.getTax_price().substring(1,
							bean.getTax_price().length());
				}
				sum = (float) (sum + Integer.parseInt(bean.getGoods_number())
						* (Double.parseDouble(price) + Double
						.parseDouble(taxPrice)));
			}
		}
		// For quantity 2, price "￥10.50" and tax "￥1.05", sum is 2 × 11.55 = 23.1, and
		// Math.round(2310) / 100f gives 23.1.
		return Math.round(sum * 100) / 100f;
	}

	// 取出商品总税费
	private float getTaxPrice() {
		float sum = 0;
		String taxPrice;
		for (int i = 0; i < list.size(); i++) {
			CartShopEntity bean = list.get(i);
			taxPrice = bean.getTax_price();

			if (bean.isChecked()) {
				if (bean.getTax_price().contains("￥")) {
					taxPrice = bean.getTax_price().substring(1,
							bean.getTax_price().length());
				}
				sum = (float) (sum + Integer.parseInt(bean.getGoods_number())
						* Double.parseDouble(taxPrice));
			}
		}
		return Math.round(sum * 100) / 100f;
	}


	/**
	 * Stops at the first unchecked position; an empty list returns true.
	 */
	private boolean isAllSelected(){
		boolean AllSelected = true;
		for (int i = 0; i < list.size(); i++) {
			// Reads only positions 0 to the list size minus one, and unboxes the value, so every
			// such position needs an entry in the map.
			boolean	selected = ShopAdapter.getIsSelected().get(i);
			if(!selected){
				AllSelected = false;
				break;
			}
		}

		return AllSelected;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for every adapter; getView and isAllSelected read whatever map is
	 * set here.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopAdapter.isSelected = isSelected;
	}
}
