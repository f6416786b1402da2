/*
 * Serializable bean for one goods item: ids, names, brief, several price Strings, sales count,
 * style name, type, URL, image strings and a picture object. Each field has a plain getter and
 * setter that store and return values unchanged; nothing parses prices or checks that ids are
 * present. No serialVersionUID is declared, so Java computes one from the class shape.
 */
package com.calvetra.entity;

import java.io.Serializable;

public class IndexGoodsEntity implements Serializable{

	private String goods_brief;
	private String goods_name;
	private String goods_img;
	private String goods_id;
	/**
	 * Picture object kept alongside the goods_img and goods_thumb strings; it stays null until
	 * setImg is called.
	 */
	private PicturesEntity img;
	private String rec_id;
	private String type;
	private String name;
	private String goods_thumb;
	private String url;
	/**
	 * promote_price, market_price and shop_price are three separate Strings; choosing which to
	 * display and parsing them is left to callers.
	 */
	private String promote_price;
	private String market_price;
	/**
	 * The sales count is held as a String, so it must be parsed before any sum or comparison.
	 */
	private String sales_count;
	private String shop_price;
	/**
	 * watermark_img is a String kept apart from the other image fields.
	 */
	private String watermark_img;
	private String goods_style_name;

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public void setWatermark_img(String watermark_img) {
		this.watermark_img = watermark_img;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public void setSales_count(String sales_count) {
		this.sales_count = sales_count;
	}

	public void setGoods_style_name(String goods_style_name) {
		this.goods_style_name = goods_style_name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getWatermark_img() {
		return watermark_img;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public String getSales_count() {
		return sales_count;
	}

	public String getGoods_style_name() {
		return goods_style_name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getGoods_brief() {
		return goods_brief;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getName() {
		return name;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public PicturesEntity getImg() {
		return img;
	}

	public void setImg(PicturesEntity img) {
		this.img = img;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	
}
