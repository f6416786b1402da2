/*
 * Builds and shows a bottom-anchored dialog where a shopper picks a product's specification and
 * quantity before adding it to the cart or buying. showSheet fills the dialog from a GoodsEntity,
 * lets a SpecReponse override stock, price and the spec label, and hands the specification list to
 * a SpecAdapter. The quantity lives in the static number and is mirrored to DbTools under "number"
 * by ButtonClickListener. The dialog, adapter, entity and text views are kept in static fields so
 * that update can refresh the open sheet, which means showSheet must run before update. Button
 * presses are reported through OnSpecSheetSelected as integer indices.
 */
package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.goodapt.SpecAdapter;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.response.SpecReponse;
import com.calvetra.tools.DbTools;
import com.calvetra.utils.httputils.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情规格参数
 * 
 * 
 */
public class SpecSheet {
	private SpecSheet() {
	}

	/**
	 * Holds only the most recently shown dialog; each showSheet call replaces it, and the close,
	 * shop-cart and collection handlers dismiss whatever dialog it holds at click time.
	 */
	public static Dialog dlg;

	/**
	 * The quantity shown by the sheet; showSheet resets it to 1 together with the stored "number".
	 */
	public static int number = 1;

	public static SpecAdapter adapter;
	
    public static GoodsEntity goodsEntitys;
    public static TextView goods_number;
    public static TextView goods_price;
    public static TextView select_spec;
    public static String[][] names;
    public static TextView[][] views;

	public static Dialog getDlg() {
		return dlg;
	}
	/**
	 * Sets up Spec dialog
	 * 
	 * @param context
	 *            - current context
	 * @param actionSheetSelected
	 *            - callback for item selection
	 * @param goodsEntity
	 *            - goodsEntity
	 */
	@SuppressLint("InflateParams")
	public static Dialog showSheet(final Context context,
			final OnSpecSheetSelected actionSheetSelected,
			GoodsEntity goodsEntity, Handler mhandler,
			List<String> lists,Map<String, String> maps,SpecReponse reponse) {
		goodsEntitys=goodsEntity;
		final DbTools dbTools = DbTools.getInstance(context);
		dlg = new Dialog(context, R.style.ActionSheet);
		final List<String[]> listSortStrs = new ArrayList<String[]>();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.goods_spec, null);

		// The context must be an Activity, because this cast throws ClassCastException for any
		// other Context.
		Activity activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		ImageView goods_icon = (ImageView) view.findViewById(R.id.goods_icon);
		String url = goodsEntity.getImg().getThumb();
		DrawableUtil.DisplayImg(goods_icon, url);
		final LinearLayout numAdd = (LinearLayout) view.findViewById(R.id.numAdd);
		final LinearLayout numSub = (LinearLayout) view.findViewById(R.id.numSub);
		final Button add_cart_button = (Button) view.findViewById(R.id.cart_button);
		final ImageView delete = (ImageView) view.findViewById(R.id.delete);
		final TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
		final LinearLayout shop_cart_layout =(LinearLayout)view.findViewById(R.id.shop_cart_layout);
		final LinearLayout collection_btn =(LinearLayout)view.findViewById(R.id.collection_btn);
		goods_price = (TextView) view.findViewById(R.id.goods_price);
		goods_number= (TextView) view.findViewById(R.id.goods_number);
		select_spec = (TextView) view.findViewById(R.id.select_spec);
		final Button add_buy_button=(Button) view.findViewById(R.id.buy_button);
		final EditText edt = (EditText) view.findViewById(R.id.edt);
		// Names longer than 12 characters become their first 11 characters plus "..", so a
		// 15-character name shows as 11 characters and "..", while a 12-character name is kept
		// whole; a null name shows as empty.
		goods_name.setText(goodsEntity.getGoods_name()!=null?(goodsEntity.getGoods_name().length()>12?(goodsEntity.getGoods_name().substring(0, 11)+".."):goodsEntity.getGoods_name()):"");
		
		String number=goodsEntity.getGoods_number();
		String price=goodsEntity.getShop_price();
		String spec_name=goodsEntity.getSpecification()!=null&&goodsEntity.getSpecification().size()>0? "请选择"+goodsEntity.getSpecification().get(0).getName()+"分类":"";
		if (reponse!=null) {
			// A null or empty product number keeps the goods' own stock figure.
			if (reponse.getProduct_number()!=null&&!"".equals(reponse.getProduct_number())) {
				number=reponse.getProduct_number();
			}
			// A response without a shop price shows "0" instead of falling back to the goods'
			// price.
			if (reponse.getShop_price()!=null) {
				price=reponse.getShop_price();
			}else {
				price="0";
			}
			String chosenLabel="您选择了"+reponse.getSpec_name();
			if(chosenLabel!=null){
				spec_name=reponse.getSpec_name();
			}else {
				spec_name="";
			}
			
		}
		select_spec.setText(spec_name);
		goods_number.setText("库存"+number+"件");
		goods_price.setText(price);
		
		final Map<String, String> maps1 = new HashMap<String, String>();
		// Opening the sheet resets the quantity to 1 in both the stored value and the static
		// field, so an earlier sheet's count never carries over.
		dbTools.setString("number", "1");
		SpecSheet.number = 1;
		NoScrollListView list_spec=(NoScrollListView)view.findViewById(R.id.list_spec);
		adapter=new SpecAdapter(context, R.layout.spec_item, goodsEntity.getSpecification(),mhandler,lists,maps);
		list_spec.setAdapter(adapter);

		// With focus disabled the quantity field cannot be typed into; it changes only through the
		// add and subtract buttons.
		edt.setFocusable(false);
		edt.setFocusableInTouchMode(false);
		numAdd.setOnClickListener(new ButtonClickListener(goodsEntity, edt,
				1, dbTools));
		numSub.setOnClickListener(new ButtonClickListener(goodsEntity, edt,
				1, dbTools));
		add_cart_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Adding to the cart reports index 2 and leaves the dialog open, unlike close,
				// shop cart and collection, which dismiss it before reporting.
				actionSheetSelected.onActionSheetClick(2);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SpecSheet.getDlg().dismiss();
				actionSheetSelected.onActionSheetClick(3);
			}
		});
		add_buy_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				actionSheetSelected.onActionSheetClick(4);
			}
		});
		shop_cart_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SpecSheet.getDlg().dismiss();
				actionSheetSelected.onActionSheetClick(5);
			}
		});
		collection_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SpecSheet.getDlg().dismiss();
				actionSheetSelected.onActionSheetClick(6);
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		// Bottom gravity with MATCH_PARENT width makes the sheet span the screen width at its
		// bottom edge; the attributes take effect through onWindowAttributesChanged before the
		// content is set and the dialog shown.
		lp.gravity = Gravity.BOTTOM;

		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(view);

		dlg.show();

		return dlg;
	}

	/**
	 * A single listener class serves both quantity buttons and chooses the action from the clicked
	 * view's id, so it must be attached only to views with the numSub or numAdd id.
	 */
	private final static class ButtonClickListener implements
			android.view.View.OnClickListener {

		private GoodsEntity bean;
		private EditText editText;
		private DbTools dbTools;

		public ButtonClickListener(GoodsEntity bean, EditText editText,
				int number, DbTools dbTools) {
			this.bean = bean;
			this.editText = editText;
			this.dbTools = dbTools;
		}
		/**
		 * Changes the static quantity, keeping it at 1 or above, and mirrors it to the
		 * field and to DbTools.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.numSub) {
				Log.d("fangshu", number + "number");
				// Subtracting at 1 does nothing, so the quantity never falls below 1; adding has
				// no upper bound.
				if (number > 1) {
					number--;
					editText.setText(String.valueOf(number));
					dbTools.setString("number", ""+number);
				}
			} else if (v.getId() == R.id.numAdd) {
				number++;
				editText.setText(String.valueOf(number));
				dbTools.setString("number", ""+number);
			}
		}
	}

	/**
	 * Indices passed to the callback: 2 add to cart, 3 close, 4 buy, 5 shop cart, 6 collection.
	 */
	public interface OnSpecSheetSelected {
		void onActionSheetClick(int index);
	}
	/**
	 * Recomputes stock, price and spec label with the same rules as showSheet, using the entity
	 * saved by the last showSheet call; calling it before showSheet fails on the null static
	 * fields.
	 */
	public static void update(List<String> lists,SpecReponse reponse) {
		// A null or empty list leaves the adapter's current lists in place rather than clearing
		// them.
		if (lists!= null&&lists.size()>0) {
			adapter.setLists(lists);
		}
		String number=goodsEntitys.getGoods_number();
		String price=goodsEntitys.getShop_price();
		String spec_name=goodsEntitys.getSpecification()!=null&&goodsEntitys.getSpecification().size()>0? "请选择"+goodsEntitys.getSpecification().get(0).getName()+"分类":"";
		if (reponse!=null) {
			if (reponse.getProduct_number()!=null&&!"".equals(reponse.getProduct_number())) {
				number=reponse.getProduct_number();
			}
			if (reponse.getShop_price()!=null) {
				price=reponse.getShop_price();
			}else {
				price="0";
			}
			String chosenLabel="您选择了"+reponse.getSpec_name();
			if(chosenLabel!=null){
				spec_name=reponse.getSpec_name();
			}else {
				spec_name="";
			}
			
		}
		select_spec.setText(spec_name);
		goods_number.setText("库存"+number+"件");
		goods_price.setText(price);
		// Redraws the spec list so that the new lists and selection state appear in the open
		// sheet.
		adapter.notifyDataSetChanged();
	}

}
