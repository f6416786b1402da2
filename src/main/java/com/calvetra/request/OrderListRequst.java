/*
 * Request bean for one page of orders: the session, pagination, and a type string that this class
 * passes through without checking.
 */
package com.calvetra.request;

import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;

/** 订单列表请求 */
public class OrderListRequst {
	private SessionEntity session;
	private PaginaTionEntity pagination;
	private String type;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
	public PaginaTionEntity getPagination() { return pagination; }
	public void setPagination(PaginaTionEntity pagination) { this.pagination = pagination; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
