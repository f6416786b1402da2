package com.calvetra.base;

import android.app.Activity;

/**
 * 基类定义
 */
public interface BaseInterface{
	/**
	 * 返回当前实例
	 * @return
	 */
	public Activity getThis();
	/*
	 * clear resource
	 */
	public void clearResource();
}
