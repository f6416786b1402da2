/*
 * Groups a list of CartShopEntity lines with a TotalEntity summary; both stay null until set, and
 * the getters return the stored references.
 */
package com.calvetra.entity;

import java.util.List;

public class ShopCartEntity {

	private List<CartShopEntity>       goods_list;
	private TotalEntity                total;

	public void setTotal(TotalEntity total) {
		this.total = total;
	}

	public void setGoods_list(List<CartShopEntity> goods_list) {
		this.goods_list = goods_list;
	}

	public TotalEntity getTotal() {
		return total;
	}

	public List<CartShopEntity> getGoods_list() {
		return goods_list;
	}

}
