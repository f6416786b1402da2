/*
 * Splash screen that, on each resume, shows a splash image and then routes either to the guide or,
 * after two seconds, to HomeActivity. A background thread reads a per-version first-start flag: on
 * a first start it adds a shortcut, clears shared preferences, sets the flag and opens the guide;
 * otherwise it posts a delayed message that the handler from initData turns into the home launch.
 */
package com.calvetra.startWith;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.base.BaseActivity;
import com.calvetra.tools.ActivityUtil;
import com.calvetra.tools.DataCleanManager;
import com.calvetra.tools.GlobalConfig;
import com.calvetra.utils.httputils.DrawableUtil;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity {
	private ImageView mainimg;
	private StartActivity mySelf = this;
	/** 启动界面的handler */
	private Handler mHandler_ = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.welcome);
	}

	@Override
	public void initHandler(Message msg) {
	}

	private void initData() {
		mainimg = (ImageView) findViewById(R.id.mainimg);
		DrawableUtil.DisplayImgID(mainimg, R.drawable.spash1);
		ActivityUtil.setPreference(mySelf, "isrecycle", 0);
		// Created on the main thread during onResume, so handleMessage runs there and may start
		// activities; it must exist before the thread below posts to it.
		mHandler_ = new Handler() {
			public void handleMessage(Message msg) {
				// With no network only the message is shown and nothing is posted again, so the
				// screen stays until the next resume.
				if (!ActivityUtil.isNetWorkConnected(getThis())) {
					showProgressBar("网络不可用");
				} else {
					showProgressBar();
					overridePendingTransition(R.anim.secondalpha, R.anim.firstalpha);
					Intent intent = new Intent(mySelf, HomeActivity.class);
					startActivity(intent);
					mySelf.finish();
				}
			}
		};

	}

	/**
	 * 获取当前版本是否已启动过的标记，0表示当前版本第一次启动
	 */
	private int getNotIsFirstSart() {
		// The key joins isfrist with the version name, so for a version name V it reads isfristV,
		// and each new version name starts at 0 and shows the guide once.
		return ActivityUtil.getPreference(mySelf, "isfrist" + ActivityUtil.getVersionName(mySelf), 0);
	}

	private void setNotIsFristStart(int f) {
		ActivityUtil.setPreference(mySelf, "isfrist" + ActivityUtil.getVersionName(mySelf), f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getNotIsFirstSart() == 0) {
					// 快捷方式添加
					ActivityUtil.createShortcut(mySelf);

					// 缓存清理
					DataCleanManager.cleanSharedPreference(getApplicationContext());
					setNotIsFristStart(1);
					Intent intent = new Intent(mySelf, GuidanceMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					mHandler_.sendEmptyMessageDelayed(100, 2000);
				}
				// 创建全局变量
				GlobalConfig.getGlobalConfig(mySelf);
			}
		}).start();

		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
