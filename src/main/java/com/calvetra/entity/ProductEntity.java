/*
 * Bean for one product of a goods item: product id, serial string, goods_id, attribute text and
 * number, all Strings with plain accessors.
 */
package com.calvetra.entity;

public class ProductEntity {

	private String      product_id;
	private String      product_sn;
	private String      goods_id;
	private String      goods_attr;
	/**
	 * product_number is a String, so parse it before arithmetic; goods_id ties the product to its
	 * goods item by value only.
	 */
	private String      product_number;

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_sn() {
		return product_sn;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getProduct_number() {
		return product_number;
	}

}
