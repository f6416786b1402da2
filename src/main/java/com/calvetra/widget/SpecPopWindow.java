/*
 * Shows a full-screen product specification popup with price, stock, a spec list, a quantity
 * stepper and action buttons, and lets later calls refresh it. showSheet stores the popup, goods
 * entity, adapter and text views in static fields, and update and getPopupWindow read that shared
 * state, so update works only after showSheet has run. The quantity lives in the static number
 * field and is mirrored into DbTools under the key "number". The action buttons do not dismiss the
 * popup; they pass codes 2 to 6 to the caller's callback.
 */
package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.goodapt.SpecAdapter;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.response.SpecReponse;
import com.calvetra.tools.DbTools;
import com.calvetra.utils.httputils.DrawableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecPopWindow {
	public static PopupWindow popupWindow;
	public static GoodsEntity goodsEntitys;

	public static SpecAdapter adapter;
	public static TextView select_spec;
	public static TextView goods_number;
	public static TextView goods_price;
	public static TextView[][] views;
	public static TextView buy_tv;
	/**
	 * Current quantity shared by every ButtonClickListener; showSheet resets it to 1 and the minus
	 * button never takes it below 1.
	 */
	public static int number = 1;
	/**
	 * Handles both stepper buttons by view id: minus decrements only when above 1 (at 1 nothing is
	 * written), and plus increments with no upper bound. Each change updates the text field and
	 * the stored string, e.g. 1 then plus gives "2".
	 */
	private static final class ButtonClickListener implements View.OnClickListener {
		private GoodsEntity bean;
		private EditText editText;
		private DbTools dbTools;
		public ButtonClickListener(GoodsEntity bean, EditText editText, int number, DbTools dbTools) {
			this.bean = bean;
			this.editText = editText;
			this.dbTools = dbTools;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.numSub) {
				Log.d("dev_tag", number+"number");
				if (number > 1) {
					number--;
					editText.setText(String.valueOf(number));
					dbTools.setString("number", number+"");
				}
			} else if (v.getId() == R.id.numAdd) {
				number++;
				editText.setText(String.valueOf(number));
				dbTools.setString("number", number+"");
			}
		}
	}
	
	public interface OnSpecSheetSelected {
		public abstract void onActionSheetClick(int whichButton);
	}
	@SuppressLint("InflateParams")
	public static PopupWindow showSheet(final Context context,
			final OnSpecSheetSelected actionSheetSelected,
			GoodsEntity goodsEntity, final Handler mhandler,
			List<String> list, Map<String, String> map,
			SpecReponse reponse,LinearLayout root) {
		goodsEntitys = goodsEntity;
		final DbTools dbTools = DbTools.getInstance(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.goods_spec, null);
		popupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		// The popup is shown at the bottom of root before its views are filled, so root must
		// already be attached to a window.
		popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
		Log.d("dev_tag", "++++++popupWindow+++++++");
		// The context must be an Activity or this cast throws ClassCastException.
		final Activity activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		ImageView goods_icon = (ImageView) layout
				.findViewById(R.id.goods_icon);
		DrawableUtil.DisplayRoundedCorner(goods_icon, goodsEntity.getImg().getThumb(), false);

		LinearLayout numAdd = (LinearLayout) layout.findViewById(R.id.numAdd);
		LinearLayout numSub = (LinearLayout) layout.findViewById(R.id.numSub);
		Button add_cart_button = (Button) layout
				.findViewById(R.id.cart_button);
		ImageView delete = (ImageView) layout
				.findViewById(R.id.delete);
		TextView goods_name = (TextView) layout
				.findViewById(R.id.goods_name);
		LinearLayout shop_cart_layout = (LinearLayout) layout
				.findViewById(R.id.shop_cart_layout);
		LinearLayout collection_btn = (LinearLayout) layout
				.findViewById(R.id.collection_btn);
		goods_price = (TextView) layout
				.findViewById(R.id.goods_price);
		goods_number = (TextView) layout
				.findViewById(R.id.goods_number);
		select_spec = (TextView) layout
				.findViewById(R.id.select_spec);
		buy_tv = (TextView) layout.findViewById(R.id.buy_tv);
		Button add_buy_button = (Button) layout
				.findViewById(R.id.buy_button);
		final EditText edt = (EditText) layout.findViewById(R.id.edt);

		// Names longer than 12 characters are cut to their first 11 plus "..", so 15 characters
		// become 13; a null name shows as empty.
		goods_name.setText(goodsEntity.getGoods_name() != null ? (goodsEntity
				.getGoods_name().length() > 12 ? (goodsEntity.getGoods_name()
				.substring(0, 11) + "..") : goodsEntity.getGoods_name()) : "");

		// This local String hides the static int number, which is why the reset below qualifies
		// the field with the class name.
		String number = goodsEntity.getGoods_number();
		String price = goodsEntity.getShop_price();
		String spec_name = "";
		// Without a response, the label prompts for the first specification's name when the entity
		// has any specifications, and is otherwise empty.
		if (goodsEntity.getSpecification() != null
				&& goodsEntity.getSpecification().size()>0) {
			spec_name = "请选择"
					+ goodsEntity.getSpecification().get(0).getName()
					+ "分类";
		}
		// A response overrides stock only when its product number is non-empty, and sets the price
		// to its shop price, or "0" when that is null. It also replaces the label with its spec
		// name.
		if (reponse != null) {
			if (reponse.getProduct_number()!=null && !"".equals(reponse.getProduct_number())) {
				number = reponse.getProduct_number();
			}
			if (reponse.getShop_price() != null) {
				price = reponse.getShop_price();
			}else {
				price = "0";
			}
			if (("您选择了" + reponse.getSpec_name()) != null) {
				spec_name = reponse.getSpec_name();
			}else {
				spec_name = "";
			}

		}
		select_spec.setText(spec_name);
		goods_number.setText("库存" + number + "件");
		// The stock text is set but hidden here; update changes the text without touching
		// visibility.
		goods_number.setVisibility(View.GONE);
		goods_price.setText(price);

		Map<String, String> map_number = new HashMap<String, String>();
		// The stored quantity and the static number field are reset to 1 each time the popup opens.
		dbTools.setString("number", 1+"");
		SpecPopWindow.number = 1;
		NoScrollListView list_spec = (NoScrollListView) layout.findViewById(R.id.list_spec);
		adapter = new SpecAdapter(context,R.layout.spec_item,goodsEntity.getSpecification(),mhandler,list,map);
		list_spec.setAdapter(adapter);
		// The quantity field takes no focus, so it changes only through the stepper buttons.
		edt.setFocusable(false);
		edt.setFocusableInTouchMode(false);
		numAdd.setOnClickListener(new ButtonClickListener(goodsEntity, edt,1,dbTools));
		numSub.setOnClickListener(new ButtonClickListener(goodsEntity, edt,1,dbTools));
		//加入购物车
		add_cart_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 2 comes from the cart button; the delete icon gives 3, buy 4, the cart
				// layout 5 and the collection button 6.
				actionSheetSelected.onActionSheetClick(2);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onActionSheetClick(3);
			}
		});
		//立即购买
		add_buy_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onActionSheetClick(4);
			}
		});
		shop_cart_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onActionSheetClick(5);
			}
		});
		//收藏
		collection_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onActionSheetClick(6);
			}
		});
		return popupWindow;
	}
	/**
	 * Refreshes the open popup from the stored goods entity and a new response, using the same
	 * rules as showSheet. A null or empty list keeps the adapter's current lists, but the adapter
	 * is still notified. showSheet must have run first, because the adapter, entity and text views
	 * are static fields set there.
	 */
	public static void update(List<String> list,SpecReponse reponse) {
		if (list != null && list.size() > 0) {
			adapter.setLists(list);
		}
		String number = goodsEntitys.getGoods_number();
		String price = goodsEntitys.getShop_price();
		String spec_name = "";
		if (goodsEntitys.getSpecification() != null
				&& goodsEntitys.getSpecification().size()>0) {
			spec_name = "请选择"
					+ goodsEntitys.getSpecification().get(0).getName()
					+ "分类";
		}
		if (reponse!=null) {
			if (reponse.getProduct_number()!=null && !"".equals(reponse.getProduct_number())) {
				number = reponse.getProduct_number();
			}
			if (reponse.getShop_price() != null) {
				price = reponse.getShop_price();
			}else {
				price = "0";
			}
			if (("您选择了" + reponse.getSpec_name()) != null) {
				spec_name = reponse.getSpec_name();
			}else {
				spec_name = "";
			}
		}
		select_spec.setText(spec_name);
		goods_number.setText("库存" + number + "件");
		goods_price.setText(price);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns the most recently created popup, or null before showSheet has ever run.
	 */
	public static PopupWindow getPopupWindow() {
		return popupWindow;
	}

}
