/*
 * Single no-argument callback; the implementer decides what sending a request involves.
 */
package com.calvetra.interfaces;

public interface ResumeListener {
	/**
	 * 发送请求
	 */
	void sendRequest();
}
