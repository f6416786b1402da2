/*
 * Lays out one child per adapter item in rows, wrapping to a new row when the next child would
 * pass the right edge. A registered DataSetObserver rebuilds the children whenever the adapter's
 * data changes. Selection is kept as a list of positions, not on the views, so it survives
 * rebuilds. The check mode decides whether a click does nothing, keeps one position or toggles
 * several, and the current selection is then reported through OnTagSelectListener.
 */
package com.calvetra.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：每个数据项一个子 View，一行放不下就换行；数据变化时重建子 View。
 * 子 View 自带的点击监听保持不变；没有点击监听的子 View 由本布局处理选中并回调监听者。
 */
public class FlowTagLayout extends ViewGroup {

	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	public static final int FLOW_TAG_CHECKED_MULTI = 2;

	private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
	private ListAdapter adapter;
	private OnTagClickListener onTagClickListener;
	private OnTagSelectListener onTagSelectListener;
	/**
	 * Positions, not views; they are reapplied to each rebuilt child and cleared only by
	 * setAdapter.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();

	/**
	 * Both change and invalidation rebuild all children, so the adapter only needs to notify.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}

		@Override
		public void onInvalidated() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagCheckedMode(int mode) {
		this.tagCheckMode = mode;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	public void setOnTagSelectListener(OnTagSelectListener listener) {
		this.onTagSelectListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		// Views from the old adapter are dropped first so they are not passed as convertView to
		// the new one.
		removeAllViews();
		selected.clear();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reloadData();
	}

	/** 按适配器重建子 View（旧子 View 作为 convertView 复用） */
	private void reloadData() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// An old child at the same position is offered for reuse, and anything past the old
			// count starts from null.
			View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			child.setSelected(selected.contains(i));
			// A reused child keeps the listener set on it earlier, so this runs only for fresh
			// children and for those whose adapter set no listener.
			if (!child.hasOnClickListeners()) {
				final int position = i;
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onTagClicked(v, position);
					}
				});
			}
			addView(child);
		}
	}

	private void onTagClicked(View v, int position) {
		if (tagCheckMode != FLOW_TAG_CHECKED_NONE) {
			// Removing Integer.valueOf removes the value; remove(position) with an int would
			// remove by index.
			boolean wasSelected = selected.remove(Integer.valueOf(position));
			if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
				// In single mode, clicking the selected tag leaves nothing selected, and clicking
				// another selects only that one: [0] then tap 3 gives [3], and tap 3 again gives
				// [].
				selected.clear();
			}
			if (!wasSelected) {
				selected.add(position);
			}
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(selected.contains(i));
			}
			if (onTagSelectListener != null) {
				// A copy is passed, so a listener that changes the list cannot change the layout's
				// selection.
				onTagSelectListener.onItemSelect(this, new ArrayList<Integer>(selected));
			}
		}
		if (onTagClickListener != null) {
			onTagClickListener.onItemClick(this, v, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so all children stay on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// lineWidth > 0 lets a child wider than the row sit alone; with maxWidth 300 and
			// widths 120, 120, 100 the rows hold 240 and 100.
			if (lineWidth > 0 && lineWidth + cw > maxWidth) {
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		height += lineHeight;
		// The height is the sum of each row's tallest child plus padding, and the width is the
		// widest row plus padding, both clamped by the parent's specs.
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The same wrap test as onMeasure, using the real width, so each child lands on the
			// row that was measured for it.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	/**
	 * All four overrides make children carry MarginLayoutParams, which onMeasure and onLayout cast
	 * to without a check.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
