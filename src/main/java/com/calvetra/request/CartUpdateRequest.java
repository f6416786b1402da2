/*
 * Carries a cart record id, its new quantity and the session for changing one cart line. The
 * quantity is a String, so zero or negative values pass through unchecked.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/**
 * 更新购物车商品的Request
 */
public class CartUpdateRequest {
	
	private String rec_id; // 购物车记录ID
	
	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getNew_number() {
		return new_number;
	}

	public void setNew_number(String new_number) {
		this.new_number = new_number;
	}

	public SessionEntity getSession() {
		return session;
	}

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	private String new_number; // 新的商品数量
	
	private SessionEntity session;

	

}
