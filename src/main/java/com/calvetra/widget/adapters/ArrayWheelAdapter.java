package com.calvetra.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 滚轮视图适配器实现由数组支持
 * 
 * @param <T> 数组项类型
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // 项目
	private T[] items;
	
    /**
     * 构造函数
     * @param context 上下文
     * @param items 数组项
     */
    public ArrayWheelAdapter(Context context, T[] items) {
    	super(context);
        
    	//设置项目
    	this.items = items;
    }

	@Override
	public CharSequence getItemText(int index) {
		CharSequence text=null;

		// Returns null for a null array, an out-of-range index or a null item.
		if (getItems()!=null&&index >= 0 && index < getItems().length&&getItems()[index] != null) {
			
			text=getItems()[index].toString();
			// Colors the text from the first 【 through the last 】; without a 】 after the 【 the
			// text stays plain.
			if (text.toString().contains("【") && text.toString().lastIndexOf("】") > text.toString().indexOf("【")) {
				SpannableString ss = new SpannableString(text.toString());
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ec5252"))
						, text.toString().indexOf("【"), text.toString().lastIndexOf("】")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
				text=ss;
			}
			
		}

		return text;
	}

	public T[] getItems() {
		return items;
	}

	public void setItems(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// Throws if items is null, while getItemText allows null.
		return items.length;
	}

}
