package com.calvetra.entity;

import java.io.Serializable;

/*
 * 
 * 目录商品列表
 */
public class CategoryGoodsListEntity implements Serializable {

	/**
	 * All fields are Strings, so prices stay text until a caller parses them.
	 */
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String goods_brief;
	private String market_price;
	private String shop_price;
	private String goods_style_name;
	/**
	 * The meaning of a value here is not checked by this class.
	 */
	private String type;
	private String name;
	private String goods_thumb;
	private String url;

	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * The parameter is named id throughout this class, but each setter only stores its value in
	 * the matching field.
	 */
	public void setGoods_id(String id) {
		this.goods_id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String id) {
		this.goods_name = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String id) {
		this.name = id;
	}

	public String getGoods_brief() {
		return goods_brief;
	}

	public void setGoods_brief(String id) {
		this.goods_brief = id;
	}

	public String getGoods_style_name() {
		return goods_style_name;
	}

	public void setGoods_style_name(String id) {
		this.goods_style_name = id;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String id) {
		this.shop_price = id;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String id) {
		this.market_price = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String id) {
		this.type = id;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String id) {
		this.goods_thumb = id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String id) {
		this.goods_img = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String id) {
		this.url = id;
	}

}
