/*
 * Hosts a CartFragment in the id_cart container of activity_shopcart_list, titled from the
 * cart_list string. The message handler and the transferMsg and onResumeNum callbacks have empty
 * bodies, so nothing happens here beyond hosting the fragment.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.fragment.CartFragment;
import com.calvetra.interfaces.IBtnCallListener;

public class ShoppingListActivity extends BaseActivity implements
		IBtnCallListener {
	private final int CART_LIST = 0;

	public static boolean isCart = true;
	private FragmentTransaction ft;
	private CartFragment fragmentCart;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_shopcart_list);
		initViewInstance();
		setVisibility();

		setHead_Name(getResources().getString(R.string.cart_list));
		// commit schedules the add of the fragment rather than running it at once.
		ft = getSupportFragmentManager().beginTransaction();
		fragmentCart = new CartFragment();
		ft.add(R.id.id_cart, fragmentCart);
		ft.commit();
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {

		}
	}

	@Override
	public void transferMsg() {
		
	}

	@Override
	public void onResumeNum() {

	}
}
