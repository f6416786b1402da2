// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No Alipay: pay answers "user cancelled" (6001, unpaid)
// unless a test calls setResult; checkAccountIfExist answers true unless a test calls setAccountExists(false).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String result = "resultStatus={6001};memo={用户取消};result={}";
	private static volatile boolean accountExists = true;

	public static void setResult(String r) {
		result = r;
	}

	public static void setAccountExists(boolean exists) {
		accountExists = exists;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return result;
	}

	public boolean checkAccountIfExist() {
		return accountExists;
	}
}
