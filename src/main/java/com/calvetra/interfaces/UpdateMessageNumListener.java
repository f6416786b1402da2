/*
 * No-argument callback; no count is passed, so the implementer works out the new number itself.
 */
package com.calvetra.interfaces;

public interface UpdateMessageNumListener {
	/**
	 * 更新消息条数
	 */
	void updetNum();
}
