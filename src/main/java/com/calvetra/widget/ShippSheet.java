/*
 * Lets the user pick one shipping option from a wheel in a bottom dialog and returns the choice
 * through a Handler message and a callback. showSheet has setUpdata fill parallel label and id
 * arrays from the entity list, binds the labels to the wheel and registers this object as the
 * wheel's change listener. onChanged then keeps the current name and id in step with the wheel
 * position. Confirm sends both values and notifies the callback, while cancel only dismisses.
 */
package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.entity.ShippingEntity;
import com.calvetra.widget.adapters.ArrayWheelAdapter;

import java.util.List;

public class ShippSheet implements OnWheelChangedListener {

	protected String[] mShippDatas;
	protected String mCurrentShippName;

	private WheelView id_pay;
	private ArrayWheelAdapter shippAdapter;
	private String mCurrentShippId;
	private String mCurrentShippPrice;
	private String[] mShippId, mShippPrice;
	private Handler mHandler;

	/**
	 * Wheel 选中监听
	 * 
	 * */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// Reads the wheel's own position rather than newValue and uses it to index both arrays,
		// which setUpdata built with the same length; the price field is not touched here.
		int pCurrent = id_pay.getCurrentItem();
		mCurrentShippName = mShippDatas[pCurrent];
		mCurrentShippId = mShippId[pCurrent];

	}

	@SuppressLint("InflateParams")
	public Dialog showSheet(final Context context,
			final OnShippSheetSelected onShippSheetSelected,
			List<ShippingEntity> list, Handler mHandler) {

		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pay_layout, null);
		final Activity activity = (Activity) context;
		// Keeps the handler in the field; inside this method the parameter shadows the field, so
		// the confirm listener sends through the parameter.
		this.mHandler = mHandler;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int cFullFillWidth = (int) (metric.widthPixels - 20 * metric.density);
		layout.setMinimumWidth(cFullFillWidth);

		// 填充数据
		id_pay = (WheelView) layout.findViewById(R.id.id_pay);
		// Must run before the adapter is built, because it allocates mShippDatas and preselects
		// the first entry.
		setUpdata(list);
		shippAdapter = new ArrayWheelAdapter<String>(context, mShippDatas);
		id_pay.setViewAdapter(shippAdapter);
		id_pay.setVisibleItems(7);

		id_pay.addChangingListener(this);

		final TextView tv_cancle = (TextView) layout
				.findViewById(R.id.tv_cancle);
		final TextView tv_confirm = (TextView) layout
				.findViewById(R.id.tv_confirm);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Message code 4 carries the current label and id joined by a tab, e.g. a label
				// and id "3" give label + "\t3"; the callback then receives 1.
				mHandler.sendMessage(mHandler.obtainMessage(4,mCurrentShippName+"\t"
						+ mCurrentShippId));
				onShippSheetSelected.onShippSheetSelected(1);
			}
		});

		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}

	public interface OnShippSheetSelected {
		public abstract void onShippSheetSelected(int whichButton);
	}

	/**
	 * 设置数据
	 * 
	 * */
	private void setUpdata(List<ShippingEntity> shipplist) {
		// Only a non-null, non-empty list preselects the first option; otherwise the current name,
		// id and price keep their earlier values, null on first use.
		if (shipplist!=null && !shipplist.isEmpty()) {
			mCurrentShippName = shipplist.get(0).getShipping_name()
					+ "【" + shipplist.get(0).getFormat_shipping_fee()
					+ "】";
			mCurrentShippId = shipplist.get(0).getShipping_id();// 获取该配送方式ID
			mCurrentShippPrice = shipplist.get(0).getShipping_fee();// 获取该配送方式费用
		}
		// A null list gives zero-length arrays, so the loop does not run; each label is the
		// shipping name followed by the formatted fee in 【】 brackets.
		this.mShippDatas = new String[shipplist != null ? shipplist.size() : 0];
		this.mShippId = new String[mShippDatas.length];
		for (int i = 0; i < mShippDatas.length; i++) {
			mShippDatas[i] = shipplist.get(i).getShipping_name()
					+ "【" + shipplist.get(i).getFormat_shipping_fee()
					+ "】";
			mShippId[i] = shipplist.get(i).getShipping_id();// 获取该配送方式ID
		}
	}
}
