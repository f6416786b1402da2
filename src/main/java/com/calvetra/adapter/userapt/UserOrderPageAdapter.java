/*
 * Supplies one order-list page per OrderType to a ViewPager, titled by the type's name. Each page
 * is a new OrderFragment whose arguments carry the type code under "params". The list is held by
 * reference, and getItemPosition returns POSITION_NONE for every page, so each
 * notifyDataSetChanged makes the pager drop and recreate all pages from the current list.
 */
package com.calvetra.adapter.userapt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvetra.entity.OrderType;
import com.calvetra.fragment.userfragment.OrderFragment;

import java.util.List;

public class UserOrderPageAdapter extends FragmentStatePagerAdapter {

	private List<OrderType> types;
	private boolean flag=false;
	private int count=0;


	public UserOrderPageAdapter(FragmentManager fm,
								List<OrderType> types) {

		super(fm);
		this.types = types;
	}

	// 当前页面消失的时候会回调这个方法释放资源
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}


	@Override
	public String getPageTitle(int position) {
		// position must lie within types; getCount follows the list's size at each call.
		return types.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	    
	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment per call; it gets its type code before the pager attaches it.
		OrderFragment orderFragment = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("params",
				types.get(position).getType());
		orderFragment.setArguments(bundle);
		return orderFragment;
	}

}
