/*
 * Lazily created, synchronized singleton; enterAnim and exitAnim are static, so every caller
 * shares them whatever the instance, and both start at 0.
 */
package com.calvetra.tools;

import android.content.Context;

/** 全局配置 (页面切换动画) */
public class GlobalConfig {

	public static int enterAnim;
	public static int exitAnim;
	private static GlobalConfig instance;

	private GlobalConfig() {
	}

	public static synchronized GlobalConfig getGlobalConfig(Context context) {
		if (instance == null) {
			instance = new GlobalConfig();
		}
		return instance;
	}
}
