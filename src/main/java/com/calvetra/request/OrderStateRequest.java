/*
 * Request bean holding only the session, used to fetch order counts by state.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/** 订单状态数量请求 */
public class OrderStateRequest {
	private SessionEntity session;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
}
