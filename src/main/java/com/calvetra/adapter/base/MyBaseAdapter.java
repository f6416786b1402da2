/*
 * Turns a list into rows. getView inflates the layout for a new row or reuses the holder from a
 * recycled row's tag, then calls bind. By default bind passes the item to the subclass's
 * setConvert, and UserBaseAdapter overrides that package-private hook.
 */
package com.calvetra.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按布局生成行，交给子类的 setConvert 绑定数据。持有调用方传入的同一个列表。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutResId;
	private List<T> list;

	public MyBaseAdapter(Context context, int layoutResId, List<T> list) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly and rely on the
		// widget asking only for positions below getCount.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot is false so the parent's layout params apply while the widget, not inflate,
		// adds the row.
		BaseViewHolder holder = convertView == null
				? new BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false))
				: (BaseViewHolder) convertView.getTag();
		bind(holder, list.get(position), position);
		return holder.getConvertView();
	}

	/** 绑定一行；UserBaseAdapter 改为带位置的 setConvert。 */
	void bind(BaseViewHolder holder, T item, int position) {
		setConvert(holder, item);
	}

	public abstract void setConvert(BaseViewHolder viewHolder, T item);

	public Context getContext() {
		return context;
	}

	public void setList(List<T> list) {
		// Only swaps the reference; notifyDataSetChanged is still needed for the widget to redraw.
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}
}
