package com.calvetra.widget;

import android.view.View;

/**
 * Tag 点击事件的接口
 */
public interface OnTagClickListener {
	/**
	 * 点击时候的回调函数
	 * @param parent ：父类 FlowTagLayout
	 * @param view ： 点击的 view
	 * @param position : 点击的 View 所在的位置索引
	 */
	void onItemClick(FlowTagLayout parent, View view, int position);
}
