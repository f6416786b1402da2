/*
 * Callback interface whose implementer receives two no-argument notifications, neither returning a
 * value.
 */
package com.calvetra.interfaces;

public interface IBtnCallListener {
	/**
	 * 转发
	 * */
	void transferMsg();
	/**
	 * 恢复数据
	 */
	void onResumeNum();
	
	
}
