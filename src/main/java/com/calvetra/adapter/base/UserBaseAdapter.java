/*
 * Overrides the package-private bind hook so each row is bound by the three-argument setConvert
 * with its position. The two-argument setConvert is final and empty, so subclasses implement only
 * the positional one.
 */
package com.calvetra.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * 与 MyBaseAdapter 相同，但 setConvert 额外收到行的位置。
 */
public abstract class UserBaseAdapter<T> extends MyBaseAdapter<T> {

	public UserBaseAdapter(Context context, int layoutResId, List<T> list) {
		super(context, layoutResId, list);
	}

	@Override
	void bind(BaseViewHolder holder, T item, int position) {
		setConvert(holder, item, position);
	}

	/** 不使用：行由带位置的 setConvert 绑定。 */
	@Override
	public final void setConvert(BaseViewHolder viewHolder, T item) {
	}

	public abstract void setConvert(BaseViewHolder viewHolder, T item, int position);
}
