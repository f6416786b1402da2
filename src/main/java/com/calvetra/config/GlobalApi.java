/*
 * Eager singleton whose getSession asks UserInfo.getSession on every call, so it keeps no session
 * state of its own.
 */
package com.calvetra.config;

import com.calvetra.entity.SessionEntity;
import com.calvetra.tools.UserInfo;

/** 全局入口: 当前会话 */
public class GlobalApi {

	private static final GlobalApi INSTANCE = new GlobalApi();

	public static GlobalApi getIntanse() {
		return INSTANCE;
	}

	public SessionEntity getSession() {
		return UserInfo.getSession();
	}
}
