// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: no push service; hooks do nothing,
// setAlias answers success at once; getAlias() tells tests the alias last set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static String alias;

	public static String getAlias() {
		return alias;
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
