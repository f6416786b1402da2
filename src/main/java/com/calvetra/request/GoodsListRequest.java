/*
 * Request bean for a goods list or search: brand, keyword, order, sort, two price fields and
 * category filters, plus paging and session. All filters are strings, and through JsonUtil's Gson
 * a null field is left out of the JSON, so unset filters are simply not sent.
 */
package com.calvetra.request;

import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;

/** 商品列表/搜索请求 (mac_price 为接口原名) */
public class GoodsListRequest {
	private String brand;
	private String keyword;
	private String order;
	private String sort;
	private String mac_price;
	private String min_price;
	private String category_id;
	/**
	 * Paging state for the list; like the filters, it is omitted from JsonUtil output when left
	 * null.
	 */
	private PaginaTionEntity pagination;
	private SessionEntity session;

	public String getBrand() { return brand; }
	public void setBrand(String brand) { this.brand = brand; }
	public String getKeyword() { return keyword; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }
	public String getSort() { return sort; }
	public void setSort(String sort) { this.sort = sort; }
	public String getMac_price() { return mac_price; }
	public void setMac_price(String mac_price) { this.mac_price = mac_price; }
	public String getMin_price() { return min_price; }
	public void setMin_price(String min_price) { this.min_price = min_price; }
	public String getCategory_id() { return category_id; }
	public void setCategory_id(String category_id) { this.category_id = category_id; }
	public PaginaTionEntity getPagination() { return pagination; }
	public void setPagination(PaginaTionEntity pagination) { this.pagination = pagination; }
	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
}
