/*
 * Stateless static helpers for default-preference ints, the app's version name, connectivity, a
 * launcher shortcut that reopens the calling activity's class, dp conversion and bounded random
 * numbers.
 */
package com.calvetra.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Random;

/** 偏好设置、版本、网络、快捷方式等小工具 */
public class ActivityUtil {

	public static void setPreference(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getPreference(Context context, String key, int def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Returns "" instead of null or an exception, so callers can display the result
			// directly.
			return name != null ? name : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when the service or the active network is missing, or the network is not
		// connected.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** 发送桌面快捷方式广播 */
	public static void createShortcut(Activity activity) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(activity, activity.getClass().getName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// cast to 5; at 2.75 it is 8.25 + 0.5 = 8.75, cast to 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** [min, max] 内的随机数 */
	public static int random(int min, int max) {
		// nextInt needs a positive bound, so max must be at least min: min 3, max 5 gives
		// nextInt(3) in 0..2, hence 3..5; when max is below min it throws
		// IllegalArgumentException.
		return min + new Random().nextInt(max - min + 1);
	}
}
