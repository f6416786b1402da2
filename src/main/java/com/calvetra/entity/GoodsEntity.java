/*
 * Holds one product in the shape several screens use: ids, two name fields, price and stock
 * strings, image references, a specification list, cart and order fields such as goods_attrs and
 * subtotal, and two client-side fields. All numbers are strings, so they must be parsed before
 * comparing or summing. Compared as text, shop_price "9.9" sorts after market_price "10". Only
 * urlList starts non-null; the other lists stay null until set.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 商品; isChecked、urlList 只在客户端使用 */
public class GoodsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	/**
	 * Independent of goods_name; setting one leaves the other unchanged, so readers must know
	 * which one their source fills.
	 */
	private String name;
	private String goods_sn;
	private String shop_price;
	private String market_price;
	private String goods_price;
	/**
	 * A string; for example "2" must become 2 before it is multiplied by a parsed price.
	 */
	private String goods_number;
	private String goods_img;
	private String goods_thumb;
	/**
	 * img holds one PicturesEntity, while pictures holds a list of them.
	 */
	private PicturesEntity img;
	private List<PicturesEntity> pictures;
	private List<SpecificationEntity> specification;
	private String collected;
	private String sales_count;
	private String click_count;
	private String goods_attrs;
	private String subtotal;
	private String is_shipping;
	private String goods_desc;
	/**
	 * Defaults to false; changed only through setIsChecked.
	 */
	private boolean isChecked;
	/**
	 * Starts as an empty list so callers can add URLs without creating it first.
	 */
	private List<String> urlList = new ArrayList<String>();

	public String getGoods_id() { return goods_id; }
	public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
	public String getGoods_name() { return goods_name; }
	public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGoods_sn() { return goods_sn; }
	public void setGoods_sn(String goods_sn) { this.goods_sn = goods_sn; }
	public String getShop_price() { return shop_price; }
	public void setShop_price(String shop_price) { this.shop_price = shop_price; }
	public String getMarket_price() { return market_price; }
	public void setMarket_price(String market_price) { this.market_price = market_price; }
	public String getGoods_price() { return goods_price; }
	public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
	public String getGoods_number() { return goods_number; }
	public void setGoods_number(String goods_number) { this.goods_number = goods_number; }
	public String getGoods_img() { return goods_img; }
	public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
	public String getGoods_thumb() { return goods_thumb; }
	public void setGoods_thumb(String goods_thumb) { this.goods_thumb = goods_thumb; }
	public PicturesEntity getImg() { return img; }
	public void setImg(PicturesEntity img) { this.img = img; }
	public List<PicturesEntity> getPictures() { return pictures; }
	public void setPictures(List<PicturesEntity> pictures) { this.pictures = pictures; }
	public List<SpecificationEntity> getSpecification() { return specification; }
	public void setSpecification(List<SpecificationEntity> specification) { this.specification = specification; }
	public String getCollected() { return collected; }
	public void setCollected(String collected) { this.collected = collected; }
	public String getSales_count() { return sales_count; }
	public void setSales_count(String sales_count) { this.sales_count = sales_count; }
	public String getClick_count() { return click_count; }
	public void setClick_count(String click_count) { this.click_count = click_count; }
	public String getGoods_attrs() { return goods_attrs; }
	public void setGoods_attrs(String goods_attrs) { this.goods_attrs = goods_attrs; }
	public String getSubtotal() { return subtotal; }
	public void setSubtotal(String subtotal) { this.subtotal = subtotal; }
	public String getIs_shipping() { return is_shipping; }
	public void setIs_shipping(String is_shipping) { this.is_shipping = is_shipping; }
	public String getGoods_desc() { return goods_desc; }
	public void setGoods_desc(String goods_desc) { this.goods_desc = goods_desc; }
	public boolean isChecked() { return isChecked; }
	public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
	/**
	 * If setUrlList(null) was called, an empty list is created here, so callers always get a list
	 * to add to. It is the live field, not a copy, so changes show up in this object.
	 */
	public List<String> getUrlList() { if (urlList == null) urlList = new ArrayList<String>(); return urlList; }
	public void setUrlList(List<String> urlList) { this.urlList = urlList; }
}
