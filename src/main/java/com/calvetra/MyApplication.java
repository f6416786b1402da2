/*
 * Application subclass that, once the process starts, keeps itself and its context in static
 * fields, takes the shared activity manager, sets up the global image loader and starts JPush.
 * initImageLoader reads the screen size through getInstance, so it only works after onCreate has
 * assigned mInstance. Other classes can store a JSONObject here through the getter and setter, and
 * read back or replace the activity manager.
 */
package com.calvetra;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.calvetra.tools.WSOFTActivityManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.DataOutputStream;

import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so it stays null until the application object has been created.
	 */
	public static Context applicationContext;// 上下文

	/**
	 * getInstance returns null until onCreate has run.
	 */
	private static MyApplication mInstance = null;
	public static String currentUserNick = "";

	private JSONObject jsonObject;
	Process process = null;
	DataOutputStream os = null;

	public final String PREF_USERNAME = "username";
	private WSOFTActivityManager wsofTActivityManager = null;

	@TargetApi(9)
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;

		super.onCreate();
		// mInstance must be set before initImageLoader two lines down, because that method calls
		// getScreenRect(getInstance()) and would throw a NullPointerException on a null instance.
		mInstance = this;
		wsofTActivityManager = WSOFTActivityManager.getScreenManager();
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static void initImageLoader(Context context) {
		Rect localRect = getScreenRect(getInstance());

		// Default options for every load that passes none of its own: images are cached on disk
		// but not in memory.
		DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true).build();

		// The memory decode bound is the screen size from getScreenRect, for example 1080 by 1920
		// pixels. The byte limits work out as 5*1024*1024 = 5,242,880 and 50*1024*1024 =
		// 52,428,800. LIFO order with six threads means the most recently requested image is
		// loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(localRect.width(), localRect.height())
				.threadPriority(4)
				.memoryCacheSize(5 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(500)
				.threadPoolSize(6).memoryCacheSizePercentage(13)// 内存缓存占可用内存的百分比
				.diskCacheSize(50 * 1024 * 1024)// 缓存到sd卡最大体积
				.memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheFileCount(100)
				// 缓存到sd卡的最大数量
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(localDisplayImageOptions).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds a rectangle anchored at the origin that spans the display in pixels. A 1080 by 1920
	 * display gives Rect(0, 0, 1080, 1920), whose width() and height() return 1080 and 1920.
	 */
	public static Rect getScreenRect(MyApplication application) {
		DisplayMetrics localDisplayMetrics = application.getResources().getDisplayMetrics();
		return new Rect(0, 0, localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels);
	}

	@Override
	public void onLowMemory() {
		// Asks the VM to collect garbage before handing the event to the base class.
		System.gc();

		super.onLowMemory();
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public WSOFTActivityManager getWsofTActivityManager() {
		return wsofTActivityManager;
	}

	public void setWsofTActivityManager(
			WSOFTActivityManager wsofTActivityManager) {
		this.wsofTActivityManager = wsofTActivityManager;
	}
}
