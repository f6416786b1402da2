/*
 * Request bean holding only the session, sent to load the cart contents.
 */
package com.calvetra.request.requestiterface;

import com.calvetra.entity.SessionEntity;

/** 购物车列表请求 */
public class CartListRequest {
	private SessionEntity session;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
}
