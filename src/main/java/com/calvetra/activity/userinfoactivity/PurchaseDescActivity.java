/*
 * Shows the static purchase-instructions screen (购买说明) from activity_purchase; it handles no
 * messages.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;

public class PurchaseDescActivity extends BaseActivity {
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_purchase);
		setHead_Name("购买说明");
		setVisibility();
		initViewInstance();
	}

	@Override
	public void initHandler(Message msg) {
		
	}


}
