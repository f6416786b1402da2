/*
 * Works like ShoppingListActivity and reuses its layout, but places a CartFragmentTemp in id_cart
 * and is titled 临时购物车 (temporary cart). Its message handler and both callbacks have empty bodies.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.fragment.CartFragmentTemp;
import com.calvetra.interfaces.IBtnCallListener;

/**
 * 临时购物车
 */
public class ShoppingListActivityTemp extends BaseActivity implements
		IBtnCallListener {
	private final int CART_LIST = 0;


	private FragmentTransaction ft;
	private CartFragmentTemp fragmentCart;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_shopcart_list);
		initViewInstance();
		setVisibility();

		setHead_Name("临时购物车");
		// commit schedules the add of CartFragmentTemp to id_cart rather than running it at once.
		ft = getSupportFragmentManager().beginTransaction();
		fragmentCart = new CartFragmentTemp();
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
