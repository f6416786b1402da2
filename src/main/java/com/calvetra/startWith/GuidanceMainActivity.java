/*
 * Shows a three-page swipe guide, then opens HomeActivity. onCreate builds one page view per
 * splash image, highlights the first dot, creates a 2000 ms countdown and binds the pages to the
 * pager. Each page change moves the highlighted dot, and reaching the third page starts the
 * countdown, whose onFinish calls startbutton, the same path as tapping the begin button.
 * onDestroy cancels the countdown so it cannot open the home screen after the guide is gone.
 */
package com.calvetra.startWith;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.adapter.userapt.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidanceMainActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views = new ArrayList<View>();
	/**
	 * Reused by the inflate loop, so after onCreate it holds the third page's view, which
	 * onPageSelected later searches for the begin button.
	 */
	private View view;

	private TextView beginBtn;

	private ImageView title;

	// 底部小点图片
	private ImageView image1, image2, image3;

	// 当前页的position
	private int currentIndex = 0;

	// 引导页2秒后执行操作
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidancemain);

		vp = (ViewPager) findViewById(R.id.viewpager);
		// 实例化
		LayoutInflater mLi = LayoutInflater.from(this);
		// Index i picks the drawable from the inline array, so i=0 gives spash1 and i=2 gives
		// spash3; the loop bound must match that array's length of three.
		for (int i = 0; i < 3; i++) {
			view = mLi.inflate(R.layout.page_item_image, null);
			title = (ImageView) view.findViewById(R.id.title);
			// 三张引导图
			title.setBackgroundResource(new int[] { R.drawable.spash1, R.drawable.spash2, R.drawable.spash3 }[i]);
			views.add(view);
		}
		initDots();

		// 第一个参数millisInFuture总计时长，第二个参数countDownInterval每隔该时间执行onTick
		// 方法，这样就能模拟一个定时器了。
		time = new TimeCount(2000, 1000);

		// 初始化adapter
		vpAdapter = new ViewPagerAdapter(views);

		// 绑定page
		vp.setAdapter(vpAdapter);

		vp.setOnPageChangeListener(this);

		// Selecting page 0 while it is already current fires no onPageSelected, which is why
		// initDots highlights the first dot itself.
		vp.setCurrentItem(currentIndex);

	}

	/**
	 * ViewPager 滑动监听
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Since view is the last page inflated, this finds the third page's button whatever
		// position was selected.
		beginBtn = (TextView) view.findViewById(R.id.begin);
		beginBtn.setOnClickListener(this);
		// The button is hidden in both branches; leaving page 2 starts nothing, and a running
		// countdown is not cancelled, so it still fires (only leaving the guide cancels it).
		if (position == 2) {
			time.start();
			beginBtn.setVisibility(View.GONE);
		} else {
			beginBtn.setVisibility(View.GONE);
		}
		// 点选点的效果
		if (position == 0) {
			// Dots follow position directly: selecting page 1 lights image2 and clears image1 and
			// image3, and a position above 2 leaves the dots unchanged.
			image1.setBackgroundResource(R.drawable.circle_select);
			image2.setBackgroundResource(R.drawable.circle);
			image3.setBackgroundResource(R.drawable.circle);
		} else if (position == 1) {
			image1.setBackgroundResource(R.drawable.circle);
			image2.setBackgroundResource(R.drawable.circle_select);
			image3.setBackgroundResource(R.drawable.circle);
		} else if (position == 2) {
			image1.setBackgroundResource(R.drawable.circle);
			image2.setBackgroundResource(R.drawable.circle);
			image3.setBackgroundResource(R.drawable.circle_select);
		}
		vpAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin:
			startbutton();
			break;

		default:
			break;
		}

	}

	private void startbutton() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Called right after startActivity so the given fade animations replace the default
		// switch; System.gc below is only a request to the runtime.
		this.overridePendingTransition(R.anim.secondalpha, R.anim.firstalpha);

		finish();
		System.gc();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	private void initDots() {
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image1.setBackgroundResource(R.drawable.circle_select);
		image2.setBackgroundResource(R.drawable.circle);
		image3.setBackgroundResource(R.drawable.circle);
	}

	/**
	 * Only onFinish does work; onTick is empty, so the 1000 ms interval has no visible effect.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时结束时执行
		public void onFinish() {
			// 启动activity
			startbutton();

		}

		// 每隔一秒调用一次
		public void onTick(long millisUntilFinished) {
		}
	}

}
