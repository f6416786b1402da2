/*
 * Confirmation screen shown after payment. Its only button opens the order list and closes this
 * screen, and it handles no messages.
 */
package com.calvetra.activity.shopcartactivity;

import android.os.Message;
import android.widget.Button;

import com.calvetra.R;
import com.calvetra.activity.userinfoactivity.OrderListActivity;
import com.calvetra.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PaySuccessActivity extends BaseActivity {
	@ViewInject(R.id.pay_confirm_btn)
	private Button pay_confirm_btn;

	@Override
	public void initLayout() {
		setContentView(R.layout.acitivity_pay_success);
		initViewInstance();
		setHead_Name("支付成功");
		setVisibility();
		// The activity itself is the listener; bindClickView below switches on this button's id.
		pay_confirm_btn.setOnClickListener(this);

	}

	@Override
	protected void bindClickView(int id) {
		super.bindClickView(id);

		switch (id) {
		case R.id.pay_confirm_btn:
			to(getThis(), OrderListActivity.class);
			// Finishing after starting the order list removes this screen from the back stack, so
			// going back does not return to it.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initHandler(Message msg) {
	}
}
