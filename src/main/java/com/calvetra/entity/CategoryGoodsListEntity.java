/*
 * Serializable bean for one entry of a category goods list, holding ids, names, brief, prices,
 * type, thumbnail, image and URL as Strings with plain accessors. No serialVersionUID is declared,
 * so Java derives one from the class shape, and changing the fields changes that id.
 */
package com.calvetra.entity;

import java.io.Serializable;

/*
 * 
 * 目录商品列表
 */
public class CategoryGoodsListEntity implements Serializable {

	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String goods_brief;
	private String market_price;
	/**
	 * shop_price and market_price are separate Strings; nothing here compares them or parses them
	 * as numbers.
	 */
	private String shop_price;
	private String goods_style_name;
	private String type;
	/**
	 * type and name are stored as given, with no checks on their values.
	 */
	private String name;
	/**
	 * goods_thumb and goods_img are independent strings; setting one leaves the other as it was.
	 */
	private String goods_thumb;
	private String url;

	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * The parameter is named id, but it sets goods_id, copied unchanged.
	 */
	public void setGoods_id(String id) {
		this.goods_id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoods_brief() {
		return goods_brief;
	}

	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}

	public String getGoods_style_name() {
		return goods_style_name;
	}

	public void setGoods_style_name(String goods_style_name) {
		this.goods_style_name = goods_style_name;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
