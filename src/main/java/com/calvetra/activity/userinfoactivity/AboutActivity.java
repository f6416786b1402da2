/*
 * Static about page that sets its layout, binds views and sets the header title; it handles no
 * messages.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_about);
		initViewInstance();
		setHead_Name("关于我们");
		setVisibility();
	}

	@Override
	public void initHandler(Message msg) {
	}
}
