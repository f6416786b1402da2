/*
 * Starts the system crop action for uri with a 1:1 ratio and a 200 by 200 output. The result
 * reaches the caller's onActivityResult under requestCode, and startActivityForResult throws
 * ActivityNotFoundException if no app handles the action.
 */
package com.calvetra.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** 调用系统裁剪, 结果 Bitmap 在 extras "data" 中 */
public class SelectPicBackUtils {

	public static void crop(Uri uri, Activity activity, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
