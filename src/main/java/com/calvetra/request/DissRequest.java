/*
 * Asks for the comments on one goods item, using the goods id, the session and a pagination
 * object. The pagination is stored by reference, so changing that object after setting it also
 * changes what this request holds.
 */
package com.calvetra.request;

import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;

/**
 * 获取评论的request
 */
public class DissRequest {

	private String goods_id; // 商品ID
	private SessionEntity session;
	private PaginaTionEntity pagination; // 分页

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public SessionEntity getSession() {
		return session;
	}

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	public PaginaTionEntity getPagination() {
		return pagination;
	}

	public void setPagination(PaginaTionEntity pagination) {
		this.pagination = pagination;
	}
}
