/*
 * Stacks a header, a subclass-supplied content view and a footer vertically, with negative margins
 * hiding the header and footer. Touch handling decides once per gesture whether a drag is a pull
 * and which way it goes. It then scrolls the whole container by half the finger distance so the
 * header or footer slides into view. Releasing past the threshold locks the container in the
 * refreshing state until onRefreshComplete, and all drags are ignored until then. Subclasses must
 * return their content view from createRefreshableView, which the base constructor calls.
 */
package com.calvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvetra.R;

/**
 * 下拉刷新 / 上拉加载的容器：纵向排列 refresh_header、可刷新视图 T、refresh_footer，头尾平时藏在边界外。
 * 可刷新视图在顶部时向下拖、在底部时向上拖，手指拖过 {@link #REFRESH_DRAG_DP}dp 后松开即触发刷新：
 * 监听器的 onRefresh() 被调用，hasPullFromTop() 分别为 true / false，直到 onRefreshComplete() 为止不再响应拖动。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 触发刷新所需的手指拖动距离（dp）。 */
	public static final int REFRESH_DRAG_DP = 80;
	/**
	 * The container scrolls by finger distance divided by this, so a 300px drag moves it 150px.
	 */
	private static final float FRICTION = 2f;

	final View header, footer;
	final ImageView headerArrow, footerArrow;
	final ProgressBar headerProgress;
	final TextView headerText, footerText, updatedAt;
	/**
	 * touchSlop filters small movements from pulls; refreshDistance is REFRESH_DRAG_DP in pixels,
	 * for example 240px at density 3.
	 */
	private final int touchSlop, refreshDistance;
	private T refreshableView;
	private OnRefreshListener listener;
	private boolean pullEnabled = true, refreshing, fromTop = true;
	private float downY;
	/** 当前拖动方向：1 下拉，-1 上拉，0 无。 */
	private int pull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (REFRESH_DRAG_DP * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		headerArrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		footerArrow = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// 头尾各用负边距抵消自身高度，使可刷新视图占满整个容器
		header.measure(0, 0);
		footer.measure(0, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// measure(0, 0) passes UNSPECIFIED specs, so these are the natural heights, and a margin
		// of minus that height hides each view just past its edge.
		lp.topMargin = -header.getMeasuredHeight();
		addView(header, lp);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = -footer.getMeasuredHeight();
		addView(footer, lp);
		// This runs inside the base constructor, so fields declared in the subclass are not
		// assigned yet when createRefreshableView executes.
		T view = createRefreshableView(context, attrs);
		if (view != null) {
			setRefreshableView(view);
		}
		updateLabels(false);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 把 view 放到头尾之间并占满剩余高度。 */
	protected void setRefreshableView(T view) {
		refreshableView = view;
		// A view that already has a parent cannot be added again, so a view already in this
		// container is removed first.
		if (view.getParent() == this) {
			removeView(view);
		}
		// Index 1 falls between the header (0) and the footer, and height 0 with weight 1 gives it
		// all the space left over.
		addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 最近一次刷新是否来自下拉（false 表示上拉加载）。 */
	public boolean hasPullFromTop() {
		return fromTop;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pull = 0;
		// Scrolling back to 0 hides the header and footer again; pull is reset so the next gesture
		// decides its direction afresh.
		scrollTo(0, 0);
		updateLabels(false);
	}

	/** 触发刷新后调用应用的监听器；没有监听器时立即结束。 */
	void dispatchRefresh(boolean top) {
		if (listener != null) {
			listener.onRefresh();
		} else {
			// Without a listener nothing would ever end the refresh, so it ends at once and drags
			// work again.
			onRefreshComplete();
		}
	}

	/** 按拖动距离判断方向：可刷新视图已在对应边界时才算拉动。 */
	private int direction(float dy) {
		View v = refreshableView;
		// canScrollVertically(-1) is true while content sits above the visible area, so a downward
		// pull counts only at the top and an upward one only at the bottom.
		if (dy > touchSlop && (v == null || !v.canScrollVertically(-1))) {
			return 1;
		}
		if (dy < -touchSlop && (v == null || !v.canScrollVertically(1))) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
			// The direction is decided once per gesture; after that, every move keeps
			// intercepting.
			pull = direction(ev.getY() - downY);
		}
		// Returning true takes the gesture from the child, so the moves that follow go to
		// onTouchEvent here.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				pull = direction(dy);
			}
			if (pull != 0) {
				// A drag back past its start makes pull * dy negative, which clamps to 0; a 300px
				// upward pull (pull -1, dy -300) gives d 300 and scrollTo(0, 150).
				float d = Math.max(0, pull * dy);
				scrollTo(0, (int) (-pull * d / FRICTION));
				updateLabels(d >= refreshDistance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never triggers a refresh; with refreshDistance 240, an UP after a 300px pull
			// refreshes and one after 200px snaps back.
			if (pull != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP && pull * dy >= refreshDistance) {
				refreshing = true;
				fromTop = pull > 0;
				// A negative scroll moves content down, so -header height shows the whole header
				// and footer height shows the whole footer.
				scrollTo(0, fromTop ? -header.getHeight() : footer.getHeight());
				// With refreshing now set, the labels switch to the loading text and progress.
				updateLabels(false);
				dispatchRefresh(fromTop);
			} else {
				onRefreshComplete();
			}
			pull = 0;
			break;
		}
		// Every event is claimed so the ACTION_MOVE and ACTION_UP of the same gesture keep
		// arriving here.
		return true;
	}

	private void updateLabels(boolean release) {
		boolean loadTop = refreshing && fromTop, loadBottom = refreshing && !fromTop;
		// release is true only past refreshDistance, and the side comes from pull, so only the
		// header or the footer flips its arrow 180 degrees at a time.
		boolean releaseTop = release && pull > 0, releaseBottom = release && pull < 0;
		headerText.setText(loadTop ? "正在刷新..." : releaseTop ? "松开刷新" : "下拉刷新");
		headerArrow.setVisibility(loadTop ? View.GONE : View.VISIBLE);
		headerArrow.setRotation(releaseTop ? 180 : 0);
		headerProgress.setVisibility(loadTop ? View.VISIBLE : View.GONE);
		footerText.setText(loadBottom ? "正在加载..." : releaseBottom ? "松开加载更多" : "上拉加载更多");
		footerArrow.setVisibility(loadBottom ? View.GONE : View.VISIBLE);
		footerArrow.setRotation(releaseBottom ? 180 : 0);
	}
}
