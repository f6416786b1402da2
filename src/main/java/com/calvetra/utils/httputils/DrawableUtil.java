/*
 * Every public method except DisplayImgID goes through display, which ignores a null view and uses
 * no_pic when the loader is not initialised. Otherwise it loads with memory and disk caching,
 * showing no_pic while loading, for an empty address and on failure; the shape comes from the
 * optional displayer.
 */
package com.calvetra.utils.httputils;

import android.widget.ImageView;

import com.calvetra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** 图片显示 (MyApplication 初始化的 ImageLoader); 空地址显示 no_pic, 从不抛出 */
public class DrawableUtil {

	public static void DisplayImg(ImageView iv, String url) {
		display(iv, url, null);
	}

	public static void DisplayImgID(ImageView iv, int resId) {
		// Sets the resource directly, bypassing the loader and its caches.
		if (iv != null) iv.setImageResource(resId);
	}

	/** 本地文件路径 */
	public static void DisplayLocImg(ImageView iv, String path) {
		display(iv, path == null || path.length() == 0 || path.contains("://") ? path : "file://" + path, null);
	}

	public static void DisplayRoundImg(ImageView iv, String url) {
		display(iv, url, new CircleBitmapDisplayer());
	}

	/** circle 为 true 显示圆形, 否则圆角 */
	public static void DisplayRoundedCorner(ImageView iv, String url, boolean circle) {
		display(iv, url, circle ? new CircleBitmapDisplayer() : new RoundedBitmapDisplayer(10));
	}

	private static void display(ImageView iv, String url, BitmapDisplayer displayer) {
		if (iv == null) return;
		try {
			ImageLoader loader = ImageLoader.getInstance();
			if (url == null || url.length() == 0 || !loader.isInited()) {
				iv.setImageResource(R.drawable.no_pic);
				return;
			}
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageOnLoading(R.drawable.no_pic).showImageForEmptyUri(R.drawable.no_pic)
					.showImageOnFail(R.drawable.no_pic);
			// Without a displayer the loader's default display is used.
			if (displayer != null) b.displayer(displayer);
			loader.displayImage(url, iv, b.build());
		} catch (RuntimeException e) {
			// A second guard keeps even the fallback image from propagating an exception.
			try {
				iv.setImageResource(R.drawable.no_pic);
			} catch (RuntimeException ignored) {
			}
		}
	}
}
