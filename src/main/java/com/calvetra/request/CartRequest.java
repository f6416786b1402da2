/*
 * Holds the fields for adding goods to the cart: session, goods id, quantity and spec. The
 * quantity is kept as a String, so no numeric check happens here, and callers must supply a valid
 * count.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/**
 * 添加商品到购物车的Request
 */
public class CartRequest {
	
	private String number; // 加入购物车的商品数量
	
	private SessionEntity session;

	private String goods_id;

	private String spec; // 商品规格
	
	
	public void setNumber(String number) {
		this.number = number;
	}

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getNumber() {
		return number;
	}

	public SessionEntity getSession() {
		return session;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getSpec() {
		return spec;
	}

}
