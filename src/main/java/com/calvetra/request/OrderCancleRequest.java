/*
 * Holds a session and an order id. Both are plain settable fields, with no check for null or empty
 * values.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class OrderCancleRequest {

	private SessionEntity session;
	
	private String order_id; // 订单id

	public SessionEntity getSession() {
		return session;
	}

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
