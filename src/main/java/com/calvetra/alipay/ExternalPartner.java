/*
 * Runs payment SDK calls on new threads and reports through the caller's Handler, so the Handler's
 * thread, not the worker, reacts. getInstance returns a fresh object on each call. check posts
 * whether an account exists. doOrder builds the order string on the calling thread, then a worker
 * calls PayTask.pay and posts its raw result string.
 */
package com.calvetra.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：检查账户(what=52, Boolean)、下单支付(what=51, 支付结果字符串)
 */
public class ExternalPartner {

	/**
	 * The Handler's handleMessage must switch on these same what values to tell a pay result from
	 * an account check.
	 */
	private static final int SDK_PAY_FLAG = 51;
	private static final int SDK_CHECK_FLAG = 52;

	private Activity activity;
	private String order_sn;
	private String outTradeNo;
	private Handler mHandler;
	private String amount;

	private ExternalPartner(Activity activity, String order_sn, String outTradeNo, Handler h, String amount) {
		this.activity = activity;
		this.order_sn = order_sn;
		this.outTradeNo = outTradeNo;
		this.mHandler = h;
		this.amount = amount;
	}

	public static ExternalPartner getInstance(Activity activity, String order_sn, String outTradeNo, Handler h, String amount) {
		return new ExternalPartner(activity, order_sn, outTradeNo, h, amount);
	}

	/** 查询终端设备是否存在支付宝认证账户 */
	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isExist = new PayTask(activity).checkAccountIfExist();
				mHandler.sendMessage(mHandler.obtainMessage(SDK_CHECK_FLAG, Boolean.valueOf(isExist)));
			}
		}).start();
	}

	/** 调用支付宝支付 */
	public void doOrder() {
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the payment flow ends, so it runs here rather than on the main
				// thread.
				String result = new PayTask(activity).pay(orderInfo);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	/**
	 * Joins key="value" pairs with &, with order_sn filling both subject and body; for example,
	 * amount "12.50" and outTradeNo "A1" give total_fee="12.50" and out_trade_no="A1".
	 */
	private String getOrderInfo() {
		return "partner=\"YOUR_ALIPAY_PARTNER\""
				+ "&seller_id=\"YOUR_ALIPAY_SELLER\""
				+ "&out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + order_sn + "\""
				+ "&body=\"" + order_sn + "\""
				+ "&total_fee=\"" + amount + "\""
				+ "&notify_url=\"YOUR_ALIPAY_NOTIFY_URL\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
