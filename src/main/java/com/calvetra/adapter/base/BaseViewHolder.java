/*
 * Wraps one inflated row and caches child lookups in a SparseArray keyed by view id, so rebinding
 * a recycled row skips findViewById. The constructor stores the holder as the row's tag, which is
 * how MyBaseAdapter.getView gets it back for a reused row. Each setter resolves a child through
 * getView, then sets text, checked state, rating or an image via DrawableUtil.
 */
package com.calvetra.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvetra.utils.httputils.DrawableUtil;

/**
 * 列表行的视图持有者：按 id 缓存行内控件并提供常用的赋值方法。
 */
public class BaseViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(View convertView) {
		this.convertView = convertView;
		// Without this tag, the adapter's cast of getTag on a recycled row would give null.
		convertView.setTag(this);
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		// A null from findViewById is stored, but SparseArray.get reads it back as null, so a
		// missing id is searched again on every call.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// Unchecked cast: if the caller's target type doesn't match the view, a ClassCastException
		// is thrown at the caller's assignment.
		return (T) view;
	}

	public void setTextView(int id, String text) {
		TextView tv = getView(id);
		// Null becomes empty text, so a recycled row never keeps the previous item's text.
		tv.setText(text == null ? "" : text);
	}

	public void setText(int id, String text) {
		setTextView(id, text);
	}

	public void setTextNumber(int id, String text) {
		setTextView(id, text);
	}

	public void setNormalImgPath(int id, String url) {
		ImageView iv = getView(id);
		DrawableUtil.DisplayImg(iv, url);
	}

	/**
	 * Takes the ImageView directly, so the id cache is not used.
	 */
	public void setImgPaths(ImageView iv, String url) {
		DrawableUtil.DisplayImg(iv, url);
	}

	public void setCheckBox(int id, boolean checked) {
		CheckBox cb = getView(id);
		cb.setChecked(checked);
	}

	public void setEditext(int id, String text) {
		EditText et = getView(id);
		et.setText(text == null ? "" : text);
	}

	public void setRating_bar(int id, float rating) {
		RatingBar rb = getView(id);
		rb.setRating(rating);
	}

	/** 按钮行样式占位：保持按钮可点击，无可见变化。 */
	public void setTexButton(int id) {
		getView(id).setClickable(true);
	}
}
