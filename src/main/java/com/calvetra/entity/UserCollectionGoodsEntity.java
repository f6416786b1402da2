/*
 * Serializable bean for one collected goods item: a picture object, name, goods_id, three price
 * Strings and rec_id, each with a plain getter and setter. No serialVersionUID is declared, so
 * Java derives one from the fields.
 */
package com.calvetra.entity;

import java.io.Serializable;

/**
 * 用户收藏的商品对应的实体类
 *
 */
public class UserCollectionGoodsEntity implements Serializable{

	private PicturesEntity     img;
	private String      shop_price;
	private String      name;
	private String      goods_id;
	private String      market_price;
	/**
	 * promote_price sits beside shop_price and market_price; which price applies is left to
	 * callers, since none is parsed here.
	 */
	private String      promote_price;
	/**
	 * rec_id is stored apart from goods_id.
	 */
	private String      rec_id;

	public void setImg(PicturesEntity img) {
		this.img = img;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public PicturesEntity getImg() {
		return img;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getName() {
		return name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public String getRec_id() {
		return rec_id;
	}
}
