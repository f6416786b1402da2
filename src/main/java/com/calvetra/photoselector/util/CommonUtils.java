/*
 * Starts an activity for a result with a selection limit under the "key_max" extra, the key
 * PhotoSelectorActivity reads; the result comes back to the caller's onActivityResult with
 * requestCode.
 */
package com.calvetra.photoselector.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开图片选择页
 */
public class CommonUtils {

	/** 最多选择3张 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		launchActivityForResult(activity, cls, requestCode, 3);
	}

	/** max: 最多可选张数，以 "key_max" 传入 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int max) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("key_max", max);
		activity.startActivityForResult(intent, requestCode);
	}
}
