/*
 * Static contact page that sets its layout, binds views and sets the header title; it handles no
 * messages.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;

public class ConnectUsActivity extends BaseActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.connect_layout);
		initViewInstance();
		setHead_Name("联系我们");
		setVisibility();
	}

	@Override
	public void initHandler(Message msg) {
	}
}
