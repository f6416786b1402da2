/*
 * Summary of cart totals: saving, goods_price, market_price and save_rate as Strings, goods_amount
 * as a double, and real and virtual goods counts as ints. Plain accessors store and return values;
 * no field is computed from another.
 */
package com.calvetra.entity;

public class TotalEntity {

	private String      saving;
	/**
	 * The counts are ints that read 0 until set.
	 */
	private int         real_goods_count;
	/**
	 * goods_price is text while goods_amount is a double; they are set separately, so nothing
	 * keeps them in agreement.
	 */
	private String      goods_price;
	private double      goods_amount;
	private String      market_price;
	private String      save_rate;
	private int         virtual_goods_count;

	public void setSaving(String saving) {
		this.saving = saving;
	}

	public void setReal_goods_count(int real_goods_count) {
		this.real_goods_count = real_goods_count;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public void setSave_rate(String save_rate) {
		this.save_rate = save_rate;
	}

	public void setVirtual_goods_count(int virtual_goods_count) {
		this.virtual_goods_count = virtual_goods_count;
	}

	public String getSaving() {
		return saving;
	}

	public int getReal_goods_count() {
		return real_goods_count;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getSave_rate() {
		return save_rate;
	}

	public int getVirtual_goods_count() {
		return virtual_goods_count;
	}
}
