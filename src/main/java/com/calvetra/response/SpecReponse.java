/*
 * Serializable bean with a spec name and, as strings, its shop price and product_number. Neither
 * is parsed here, so callers convert before comparing or computing; serialVersionUID is pinned at
 * 1.
 */
package com.calvetra.response;

import java.io.Serializable;

/** 规格价格/库存 */
public class SpecReponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String product_number;
	private String shop_price;
	private String spec_name;

	public String getProduct_number() { return product_number; }
	public void setProduct_number(String product_number) { this.product_number = product_number; }
	public String getShop_price() { return shop_price; }
	public void setShop_price(String shop_price) { this.shop_price = shop_price; }
	public String getSpec_name() { return spec_name; }
	public void setSpec_name(String spec_name) { this.spec_name = spec_name; }
}
