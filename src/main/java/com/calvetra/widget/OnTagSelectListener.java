package com.calvetra.widget;

import java.util.List;

/**
 * Tag 选择的时候的回调函数
 */
public interface OnTagSelectListener {

	/**
	 * 当 tag 被选择的时候回调函数
	 * @param parent ： 父类 FlowTagLayout
	 * @param selectedList ：选中的所有的 item 的索引
	 */
	void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
