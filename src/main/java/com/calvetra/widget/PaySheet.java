/*
 * A one-wheel bottom dialog for picking a payment method. The list is split into parallel name and
 * id arrays, and the first entry is preselected. Each wheel change copies the entry at the current
 * index into the current fields. Confirm sends those two values through the Handler when a choice
 * exists, and always calls the listener.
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
import com.calvetra.entity.PayEntity;
import com.calvetra.widget.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 支付方式滚轮（同 ShippSheet）：确认时向 Handler 发送 what=3，obj 为 "pay_name\tpay_id"，
 * 再回调 onPaySheetClick(1)。每次显示用新实例。
 */
public class PaySheet implements OnWheelChangedListener {

	private WheelView id_pay;
	/**
	 * Parallel arrays: index i in both belongs to list item i, which keeps name and id in step.
	 */
	private String[] mPayDatas, mPayId;
	private String mCurrentPayName, mCurrentPayId;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Reads the index from the wheel itself and not from newValue, so both fields always
		// follow the wheel's shown item.
		int pCurrent = id_pay.getCurrentItem();
		mCurrentPayName = mPayDatas[pCurrent];
		mCurrentPayId = mPayId[pCurrent];
	}

	@SuppressLint("InflateParams")
	public Dialog showSheet(final Context context,
			final OnPaySheetSelected onPaySheetSelected,
			List<PayEntity> list, final Handler mHandler) {

		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pay_layout, null);
		final Activity activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		layout.setMinimumWidth((int) (metric.widthPixels - 20 * metric.density));

		id_pay = (WheelView) layout.findViewById(R.id.id_pay);
		// Runs before the adapter is set because the adapter is built from mPayDatas.
		setUpdata(list);
		id_pay.setViewAdapter(new ArrayWheelAdapter<String>(context, mPayDatas));
		id_pay.setVisibleItems(7);
		id_pay.addChangingListener(this);

		TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// With an empty list the name stays null, so no message is sent, but the listener
				// below still gets 1.
				if (mCurrentPayName != null) {
					mHandler.sendMessage(mHandler.obtainMessage(3, mCurrentPayName
							+ "\t" + mCurrentPayId));
				}
				onPaySheetSelected.onPaySheetClick(1);
			}
		});

		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	public interface OnPaySheetSelected {
		void onPaySheetClick(int whichButton);
	}

	/** 名称与 id 数组，初值为第一项 */
	private void setUpdata(List<PayEntity> list) {
		// A null list is treated as empty, which yields two empty arrays.
		int n = list == null ? 0 : list.size();
		mPayDatas = new String[n];
		mPayId = new String[n];
		for (int i = 0; i < n; i++) {
			mPayDatas[i] = list.get(i).getPay_name();
			mPayId[i] = list.get(i).getPay_id();
		}
		// Preselecting index 0 matches the wheel's starting position, so confirming without
		// scrolling still sends the first method.
		if (n > 0) {
			mCurrentPayName = mPayDatas[0];
			mCurrentPayId = mPayId[0];
		}
	}
}
