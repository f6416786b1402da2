// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. No WeChat app: sendReq answers at once by
// starting <package>.wxapi.WXPayEntryActivity with the result; the result is "cancelled" (-2, unpaid) unless a test
// calls setPayResult.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile int payResult = -2;

	/** Test hook: the errCode the next payments answer with (0 = paid). */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	/** Keeps the context only; it is used first in sendReq (callers create this in a field initializer). */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, payResult);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				int type = intent.getIntExtra(EXTRA_TYPE, 0);
				if (type != new PayResp().getType()) {
					return false;
				}
				handler.onResp(new PayResp(intent.getIntExtra(EXTRA_ERR_CODE, -2)));
				return true;
			}
		};
	}
}
