/*
 * Request bean reporting a payment outcome for one order: the session, the order id, and code and
 * key strings filled in by the caller. The bean itself performs no checks on any of them.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/** 支付结果回传请求 */
public class PayRespondRequest {
	private SessionEntity session;
	private String order_id;
	private String code;
	private String key;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
	public String getOrder_id() { return order_id; }
	public void setOrder_id(String order_id) { this.order_id = order_id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
}
